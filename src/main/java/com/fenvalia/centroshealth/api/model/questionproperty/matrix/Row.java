/*
 * One row of a matrix question as read from JSON: its display text paired with a reference name,
 * both left null when the keys are absent.
 */
package com.fenvalia.centroshealth.api.model.questionproperty.matrix;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Row {

    @JsonProperty(value = "referenceName")
    private String referenceName;
    @JsonProperty(value = "text")
    private String text;

    public String getReferenceName() {
        return referenceName;
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
