/*
 * Extends InputCallback with notices for collected member info and for returning to verification.
 */
package app.register;

import app.step.InputCallback;
import request.MemberUpdateRequest;

public interface RegisterCallback extends InputCallback {
    void onRegisterInfo(MemberUpdateRequest info);
    void onBackToVerify();
}
