/*
 * Challenge asking the user to set answers to security questions; it carries the questions offered
 * and the answer count.
 */
package com.fenvalia.centroshealth.auth.data.remote.response.challenges;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewSecurityQuestionAnswersRequiredChallenge extends Challenge implements Serializable {

    /**
     * Must equal the name registered for this class in Challenge, or the subtype lookup and the
     * requests built from it disagree.
     */
    public static final String NAME = "newSecurityQuestionAnswersRequired";

    @JsonProperty("answerCount")
    private int answerCount;

    @JsonProperty("questions")
    private SecurityQuestionResponse[] questions;

    public SecurityQuestionResponse[] getQuestions() {
        return questions;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
