package com.fenvalia.centroshealth.auth.data.remote.request.challenges;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VerifySecurityQuestionAnswerRequest extends ChallengeRequest {

    @JsonProperty("answer")
    private String answer;


    public VerifySecurityQuestionAnswerRequest(String session, String answer) {
        // Matches the "securityQuestionAnswerVerifier" type name that Challenge maps to
        // VerifySecurityQuestionAnswerChallenge.
        super("securityQuestionAnswerVerifier", session);
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

}
