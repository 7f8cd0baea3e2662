/*
 * Jackson bean for a score definition and its calculated value, read and written under explicit
 * JSON names. The flags come from the keys "isVisible" and "isRounded" into the fields visible and
 * rounded, and they are false when the key is absent. scoreValue is serialized like the other
 * fields, so a calculated value also travels in JSON.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A questionnaire score: a formula over the questions' score expression variables. scoreValue is
 * filled in on the device once the score is calculated.
 */
public class Score {

    @JsonProperty("id")
    private String id;
    @JsonProperty("displayName")
    private String displayName;
    @JsonProperty("formula")
    private String formula;
    @JsonProperty("instructions")
    private String instructions;
    /**
     * The explicit key is needed here: by bean naming, isVisible() alone would map to "visible".
     */
    @JsonProperty("isVisible")
    private boolean visible;
    /**
     * When set, roundings are applied to the calculated value in list order.
     */
    @JsonProperty("isRounded")
    private boolean rounded;
    /**
     * Null when the key is absent, so a reader must check for null even when rounded is true.
     */
    @JsonProperty("roundings")
    private List<Rounding> roundings;
    /**
     * Kept as a String, not a number, so it holds the value exactly as stored or sent.
     */
    @JsonProperty("scoreValue")
    private String scoreValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isRounded() {
        return rounded;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    public List<Rounding> getRoundings() {
        return roundings;
    }

    public void setRoundings(List<Rounding> roundings) {
        this.roundings = roundings;
    }

    public String getScoreValue() {
        return scoreValue;
    }

    public void setScoreValue(String scoreValue) {
        this.scoreValue = scoreValue;
    }
}
