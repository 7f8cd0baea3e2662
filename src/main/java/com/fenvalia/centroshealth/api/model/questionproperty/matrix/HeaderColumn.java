package com.fenvalia.centroshealth.api.model.questionproperty.matrix;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The column holding the row texts; a width of 0 means the matrix has none.
 */
public class HeaderColumn {

    @JsonProperty(value = "width")
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
