/*
 * Jackson bean for one matrix answer column, with every field under an explicit JSON key.
 */
package com.fenvalia.centroshealth.api.model.questionproperty.matrix;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One answer column of a matrix. width is a percent of the matrix width as read from JSON, and
 * pixels once converted by MatrixProperties.
 */
public class Column {

    @JsonProperty(value = "text")
    private String text;
    /**
     * Boxed Double, so a column without a code stays null and is told apart from a code of 0.
     */
    @JsonProperty(value = "code")
    private Double code;
    /**
     * A primitive, so an absent group reads as 0.
     */
    @JsonProperty(value = "group")
    private int group;
    @JsonProperty(value = "type")
    private String type;
    @JsonProperty(value = "value")
    private String value;
    /**
     * A primitive, so an absent width reads as 0.
     */
    @JsonProperty(value = "width")
    private int width;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Double getCode() {
        return code;
    }

    public void setCode(Double code) {
        this.code = code;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Overwrites the percent value in place. After this call, getWidth no longer tells percent
     * from pixels.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
