/*
 * Names every step of the auth flow. Three constants also carry a server challenge name, which
 * maps a challenge string back to its step.
 */
package com.fenvalia.centroshealth.auth;

import android.text.TextUtils;

public enum ActionCode {
    ACTION_AUTHENTICATED,
    ACTION_REGISTRATION_CODE,
    ACTION_REGISTRATION_EMAIL,
    ACTION_LOGIN,
    ACTION_LOGIN_WITH_EMAIL,
    ACTION_VERIFY_PASSWORD,
    ACTION_SITE_LOGIN,
    ACTION_CHANGE_SECURITY_QUESTIONS_ANSWER,
    ACTION_CHANGE_PASSWORD,
    ACTION_MIGRATE_TO_LOGIN_WITH_PATIENT_ID,
    ACTION_RESTART,
    ACTION_LOGOUT,
    ACTION_CANCEL,
    ACTION_TIMEOUT,
    ACTION_NEW_PIN_REQUIRED("newPinRequired"),
    ACTION_SECURITY_QUESTIONS_ANSWERS_REQUIRED("newSecurityQuestionAnswersRequired"),
    ACTION_VERIFY_SECURITY_ANSWER_CHALLENGE("securityQuestionAnswerVerifier");

    /**
     * Null for constants built with the no-argument constructor.
     */
    private String challengeName;

    ActionCode() {

    }

    ActionCode(String challengeName) {
        this.challengeName = challengeName;
    }

    @SuppressWarnings("WeakerAccess")
    public static ActionCode fromChallengeName(String parameter) {
        ActionCode[] values = values();
        for (ActionCode value : values) {
            if (TextUtils.equals(value.challengeName, parameter)) {
                return value;
            }
        }

        throw new IllegalStateException(parameter +"  is not implemented");
    }

}
