/*
 * Holds two shared integer constants, declared as boxed Integer values.
 */
package app.main;

public final class Codes {
    public static final Integer RESULT_CODE = 14;
    public static final Integer STATUS_CODE = 263;
}
