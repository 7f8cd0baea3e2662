/*
 * Maps the camel-case strings used in JSON ("up", "down", "halfUp", "halfDown") to Java's own
 * rounding modes, so a parsed setting can be applied directly to BigDecimal arithmetic. Jackson
 * reads a bare string through forValue and writes one through getValue, so both directions use the
 * same text.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fenvalia.centroshealth.enums.ValueEnum;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

public enum RoundingMode implements ValueEnum<String> {
    UP("up", java.math.RoundingMode.UP),
    DOWN("down", java.math.RoundingMode.DOWN),
    HALF_UP("halfUp", java.math.RoundingMode.HALF_UP),
    HALF_DOWN("halfDown", java.math.RoundingMode.HALF_DOWN);

    private final String value;
    private final java.math.RoundingMode mode;

    RoundingMode(String value, java.math.RoundingMode mode) {
        this.value = value;
        this.mode = mode;
    }

    /**
     * DELEGATING mode makes Jackson hand the whole JSON value, a plain string, to this method,
     * which looks the constant up by its value string through ValueEnum.forValue.
     */
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static RoundingMode forValue(@JsonProperty("value") String value) {
        return ValueEnum.forValue(value, RoundingMode.class);
    }

    @Override
    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * The JDK rounding mode to pass to BigDecimal methods such as setScale.
     */
    public java.math.RoundingMode getMode() {
        return mode;
    }


}
