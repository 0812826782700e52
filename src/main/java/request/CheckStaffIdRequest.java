/*
 * Empty body type: it has no fields, so Gson writes it as {}.
 */
package request;

public class CheckStaffIdRequest {
}
