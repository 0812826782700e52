/*
 * Receives the login dialog's dismissal and each login attempt's outcome.
 */
package app.login;

public interface LoginListener {
    void onDismiss();
    void onStateChanged(boolean isLogin);
}
