/*
 * Per-step results of a step dialog: cancel, password, code, submit.
 */
package app.step;

public interface StepCallback {
    void onCancel();

    void onPasswordEntered(String password);

    void onCodeEntered(String phoneNumber);

    void onSubmit(String phoneNumber, boolean createType);
}
