/*
 * Holds a rounding setting: a decimal place count, which is 0 when unset, and a mode. RoundingMode
 * is not imported, so it names the type in this package, not java.math.RoundingMode.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This holds the property related to rounding style.
 */

public class Rounding {

    @JsonProperty("decimalPlace")
    private int decimalPlace;

    @JsonProperty("mode")
    private RoundingMode mode;

    public int getDecimalPlace() {
        return decimalPlace;
    }

    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    public RoundingMode getMode() {
        return mode;
    }

    public void setMode(RoundingMode mode) {
        this.mode = mode;
    }
}
