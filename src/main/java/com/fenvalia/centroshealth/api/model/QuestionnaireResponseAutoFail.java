/*
 * Response subclass that adds a single flag, which starts out true for every new instance.
 */
package com.fenvalia.centroshealth.api.model;

public class QuestionnaireResponseAutoFail extends QuestionnaireResponse {

    public boolean isBadNewsWeCrashFail() {
        return badNewsWeCrashFail;
    }

    public void setBadNewsWeCrashFail(boolean badNewsWeCrashFail) {
        this.badNewsWeCrashFail = badNewsWeCrashFail;
    }

    private boolean badNewsWeCrashFail = true;
}
