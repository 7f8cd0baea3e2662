/*
 * Gives each coding mode a string value; @JsonValue makes Jackson write that string, and
 * ValueEnum.forValue("useValue", NumberQuestionCodingMode.class) returns USE_VALUE.
 */
package com.fenvalia.centroshealth.enums;

import com.fasterxml.jackson.annotation.JsonValue;

public enum NumberQuestionCodingMode implements ValueEnum<String> {
USE_VALUE("useValue"),
MAP_VALUE_CONDITIONALLY("mapValueConditionally");

private String value;

NumberQuestionCodingMode(String value) {
        this.value = value;
    }

@Override
@JsonValue
    public String getValue() {
        return value;
    }
}
