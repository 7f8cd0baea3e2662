/*
 * Request body for changing security question answers; it carries a pin field, and getName always
 * returns the fixed name "securityQuestionAnswers".
 */
package com.fenvalia.centroshealth.auth.data.remote.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ChangeSecurityQuestionsAnswersRequest {

    @JsonProperty("name")
    private static final String FLOW_NAME = "securityQuestionAnswers";

    @JsonProperty("pin")
    private String pin;

    public ChangeSecurityQuestionsAnswersRequest(String pin) {
        this.pin = pin;
    }

    public String getPin() {
        return pin;
    }

    public String getName() {
        return FLOW_NAME;
    }
}
