/*
 * Extends the input callbacks with a request to step back.
 */
package app.verify;

import app.step.InputCallback;

public interface VerifyStepCallback extends InputCallback {
    /**
     * Called when a phone error requests a GOTO to BACK_REGISTER.
     */
    void onBackRequested();
}
