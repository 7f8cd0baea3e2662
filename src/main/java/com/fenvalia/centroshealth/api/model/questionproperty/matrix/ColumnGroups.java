/*
 * One column group of a matrix question as bound from JSON: a type string plus flags for whether
 * answers are codable and whether codes are shown.
 */
package com.fenvalia.centroshealth.api.model.questionproperty.matrix;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ColumnGroups {

    /**
     * Boxed Booleans keep a missing key as null rather than false, so callers must null-check
     * before unboxing; the annotation keeps the key "isCodable" although the accessors are named
     * getCodable/setCodable.
     */
    @JsonProperty(value = "isCodable")
    private Boolean isCodable;
    @JsonProperty(value = "showCodes")
    private Boolean showCodes;

    @JsonProperty(value = "type")

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getCodable() {
        return isCodable;
    }

    public void setCodable(Boolean codable) {
        isCodable = codable;
    }

    public Boolean getShowCodes() {
        return showCodes;
    }

    public void setShowCodes(Boolean showCodes) {
        this.showCodes = showCodes;
    }
}
