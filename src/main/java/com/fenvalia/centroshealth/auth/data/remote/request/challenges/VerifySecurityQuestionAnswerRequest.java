/*
 * Request that answers a security-question verification challenge, sending one answer string as
 * "answer" along with the session.
 */
package com.fenvalia.centroshealth.auth.data.remote.request.challenges;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.VerifySecurityQuestionAnswerChallenge;

public class VerifySecurityQuestionAnswerRequest extends ChallengeRequest {

    @JsonProperty("answer")
    private String answer;


    public VerifySecurityQuestionAnswerRequest(String session, String answer) {
        // Reuses the challenge's NAME so the request is tied to the same challenge type the server
        // sent.
        super(VerifySecurityQuestionAnswerChallenge.NAME, session);
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

}
