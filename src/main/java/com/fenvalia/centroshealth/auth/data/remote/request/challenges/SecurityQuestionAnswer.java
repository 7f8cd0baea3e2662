/*
 * Created with only the question id; the answer stays null until setAnswer is called. Both fields
 * are serialized under the keys questionId and answer.
 */
package com.fenvalia.centroshealth.auth.data.remote.request.challenges;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The answer given to one security question, sent inside NewSecurityQuestionsAnswerRequest.
 */
public class SecurityQuestionAnswer {

    @JsonProperty("questionId")
    private String questionId;

    @JsonProperty("answer")
    private String answer;

    public SecurityQuestionAnswer(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
