package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class holding the {@link #code} value of a number coding rule.
 */
public class NumberCodingRule extends NumberRule {

    /**
     * Boxed, so a rule without a code reads as null, never 0. The condition comes from NumberRule.
     */
    @JsonProperty("code")
    private Double code;

    public Double getCode() {
        return code;
    }

    public void setCode(Double code) {
        this.code = code;
    }
}
