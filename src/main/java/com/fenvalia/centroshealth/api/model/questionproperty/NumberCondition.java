/*
 * Holds up to six numeric bounds for a rule on a number answer, each a boxed Double that stays
 * null until set. Only storage lives here, and no method compares a value against the bounds.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NumberCondition {

    @JsonProperty("greaterThan")
    private Double greaterThan;

    @JsonProperty("greaterThanOrEquals")
    private Double greaterThanOrEquals;

    @JsonProperty("lessThan")
    private Double lessThan;

    @JsonProperty("lessThanOrEquals")
    private Double lessThanOrEquals;

    /**
     * A field named equals is legal Java. getEquals and setEquals do not touch Object.equals,
     * which this class does not override, so two conditions compare by identity.
     */
    @JsonProperty("equals")
    private Double equals;

    @JsonProperty("notEquals")
    private Double notEquals;

    public Double getGreaterThan() {
        return greaterThan;
    }

    public void setGreaterThan(Double greaterThan) {
        this.greaterThan = greaterThan;
    }

    public Double getGreaterThanOrEquals() {
        return greaterThanOrEquals;
    }

    public void setGreaterThanOrEquals(Double greaterThanOrEquals) {
        this.greaterThanOrEquals = greaterThanOrEquals;
    }

    public Double getLessThan() {
        return lessThan;
    }

    public void setLessThan(Double lessThan) {
        this.lessThan = lessThan;
    }

    public Double getLessThanOrEquals() {
        return lessThanOrEquals;
    }

    public void setLessThanOrEquals(Double lessThanOrEquals) {
        this.lessThanOrEquals = lessThanOrEquals;
    }

    public Double getEquals() {
        return equals;
    }

    public void setEquals(Double equals) {
        this.equals = equals;
    }

    public Double getNotEquals() {
        return notEquals;
    }

    public void setNotEquals(Double notEquals) {
        this.notEquals = notEquals;
    }
}
