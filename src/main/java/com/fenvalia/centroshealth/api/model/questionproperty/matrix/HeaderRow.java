package com.fenvalia.centroshealth.api.model.questionproperty.matrix;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The row above the columns; its text fills the header column's cell.
 */
public class HeaderRow {

    @JsonProperty(value = "text")
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
