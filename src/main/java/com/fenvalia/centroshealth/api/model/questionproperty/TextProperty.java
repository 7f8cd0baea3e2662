/*
 * Holds settings for a text question read from JSON: a character limit kept as a string and
 * whether input spans several lines.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TextProperty {

    private String maxChars;
    /**
     * Pins the JSON key to "isMultiLine"; the isMultiLine/setMultiLine accessor names alone would
     * make Jackson use "multiLine".
     */
    @JsonProperty(value = "isMultiLine")

    private boolean isMultiLine;

    public String getMaxChars() {
        return maxChars;
    }

    public void setMaxChars(String maxChars) {
        this.maxChars = maxChars;
    }

    public boolean isMultiLine() {
        return isMultiLine;
    }

    public void setMultiLine(boolean multiLine) {
        isMultiLine = multiLine;
    }


}
