/*
 * Receives cancellation or submission of a phone number plus one other value.
 */
package app.step;

public interface InputCallback {
    void onCancel();

    void onSubmit(String phoneNumber, String secondaryValue);
}
