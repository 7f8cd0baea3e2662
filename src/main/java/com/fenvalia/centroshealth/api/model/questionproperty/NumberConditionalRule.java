/*
 * A NumberRule whose condition, inherited from the base class, is paired with a boxed Integer
 * next-question identifier that is null until set.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NumberConditionalRule extends NumberRule {

    //next question identifier for this rule
    @JsonProperty("nextQuestion")
    private Integer nextQuestion;

    public Integer getNextQuestion() {
        return nextQuestion;
    }

    public void setNextQuestion(Integer nextQuestion) {
        this.nextQuestion = nextQuestion;
    }
}
