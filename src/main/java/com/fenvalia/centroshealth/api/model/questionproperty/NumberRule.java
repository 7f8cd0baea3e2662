package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base class for response condition such as {@link NumberConditionalRule} and response coding mode
 * {@link NumberCodingRule}
 */
public abstract class NumberRule {

    //set of point expressing condition
    @JsonProperty("condition")
    private NumberCondition condition;

    /**
     * Shared by both rule kinds. The condition is null when the JSON gives none, so check it
     * before reading bounds.
     */
    public NumberCondition getCondition() {
        return condition;
    }

    public void setCondition(NumberCondition condition) {
        this.condition = condition;
    }

}
