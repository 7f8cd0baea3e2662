/*
 * Challenge that carries the text of one question from JSON, with unknown fields ignored.
 */
package com.fenvalia.centroshealth.auth.data.remote.response.challenges;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifySecurityQuestionAnswerChallenge extends Challenge implements Serializable {

    /**
     * The fixed challenge name of this type.
     */
    public static final String NAME = "securityQuestionAnswerVerifier";

    /**
     * The question the patient must answer.
     */
    @JsonProperty("question")
    private String question;

    public String getQuestion() {
        return question;
    }
}
