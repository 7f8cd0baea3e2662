/*
 * Pairs a score id with its computed value, both kept as strings and serialized under "scoreId"
 * and "value".
 */
package com.fenvalia.centroshealth.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ScoreInstance {

    @JsonProperty("scoreId")
    private String scoreId;

    @JsonProperty("value")
    private String value;

    public String getScoreId() {
        return scoreId;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
