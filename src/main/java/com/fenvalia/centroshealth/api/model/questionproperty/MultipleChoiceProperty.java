/*
 * Holds the settings of a multiple-choice question: layout flags, whether several answers may be
 * picked, the optional Other and None of the above answers with their codes and next-question
 * targets, and the flags named canChange. Thirteen fields carry @JsonProperty with a key equal to
 * the field name, and the last four fields carry none. Each getter and setter only reads or writes
 * its own field, with no check between related flags.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Property of Multiple choice question
 */

public class MultipleChoiceProperty {

    @JsonProperty("areSelectionControlsRightAligned")
    private boolean areSelectionControlsRightAligned;

    @JsonProperty("canChangeIcons")
    private boolean canChangeIcons;

    @JsonProperty("canChangeIncludeOther")
    private boolean canChangeIncludeOther;

    @JsonProperty("canChangeMultiSelect")
    private boolean canChangeMultiSelect;

    @JsonProperty("canChangeNoneOfTheAbove")
    private boolean canChangeNoneOfTheAbove;

    @JsonProperty("canChangeNumAnswers")
    private boolean canChangeNumAnswers;

    /**
     * This is a boxed Double, so it stays null rather than 0 when unset, and callers must check
     * for null before unboxing.
     */
    @JsonProperty("codeForNoneOfTheAbove")
    private Double codeForNoneOfTheAbove;

    @JsonProperty("displayCheckboxes")
    private boolean displayCheckboxes;

    @JsonProperty("includeAnswerImages")
    private boolean includeAnswerImages;

    /**
     * includeNoneOfTheAbove, codeForNoneOfTheAbove and nextQuestionForNoneOfTheAbove describe the
     * same answer but are set independently. None of them is cleared when another changes.
     */
    @JsonProperty("includeNoneOfTheAbove")
    private boolean includeNoneOfTheAbove;

    @JsonProperty("includeOther")
    private boolean includeOther;

    /**
     * The explicit key keeps the is prefix in JSON, while the accessors are named isMultiSelect
     * and setMultiSelect.
     */
    @JsonProperty("isMultiSelect")
    private boolean isMultiSelect;

    /**
     * This is kept apart from includeOther. Nothing in this class ties the two together, so
     * whoever reads them decides how they combine.
     */
    @JsonProperty("isOtherTextRequired")
    private boolean isOtherTextRequired;

    private boolean isNoneOfAboveAnswered;

    /**
     * Next-question targets are Strings here, whereas NumberConditionalRule keeps its target as an
     * Integer.
     */
    private String nextQuestionForNoneOfTheAbove;
    private String nextQuestionForOther;

    /**
     * This is stored as a String, so any caller that needs a character limit must parse it and
     * handle null or non-numeric text.
     */
    private String otherMaxChars;

    public boolean isNoneOfAboveAnswered() {
        return isNoneOfAboveAnswered;
    }

    public void setNoneOfAboveAnswered(boolean noneOfAboveAnswered) {
        isNoneOfAboveAnswered = noneOfAboveAnswered;
    }

    public boolean isCanChangeNoneOfTheAbove() {
        return canChangeNoneOfTheAbove;
    }

    public void setCanChangeNoneOfTheAbove(boolean canChangeNoneOfTheAbove) {
        this.canChangeNoneOfTheAbove = canChangeNoneOfTheAbove;
    }

    public boolean isOtherTextRequired() {
        return isOtherTextRequired;
    }

    /**
     * The setter drops the is prefix of its field, as setMultiSelect and setNoneOfAboveAnswered
     * do.
     */
    public void setOtherTextRequired(boolean otherTextRequired) {
        isOtherTextRequired = otherTextRequired;
    }

    public boolean isCanChangeNumAnswers() {
        return canChangeNumAnswers;
    }

    public void setCanChangeNumAnswers(boolean canChangeNumAnswers) {
        this.canChangeNumAnswers = canChangeNumAnswers;
    }

    public String getNextQuestionForOther() {
        return nextQuestionForOther;
    }

    public void setNextQuestionForOther(String nextQuestionForOther) {
        this.nextQuestionForOther = nextQuestionForOther;
    }

    public boolean isIncludeOther() {
        return includeOther;
    }

    public void setIncludeOther(boolean includeOther) {
        this.includeOther = includeOther;
    }

    public boolean isCanChangeIncludeOther() {
        return canChangeIncludeOther;
    }

    public void setCanChangeIncludeOther(boolean canChangeIncludeOther) {
        this.canChangeIncludeOther = canChangeIncludeOther;
    }

    public boolean isCanChangeIcons() {
        return canChangeIcons;
    }

    public void setCanChangeIcons(boolean canChangeIcons) {
        this.canChangeIcons = canChangeIcons;
    }

    public boolean isCanChangeMultiSelect() {
        return canChangeMultiSelect;
    }

    public void setCanChangeMultiSelect(boolean canChangeMultiSelect) {
        this.canChangeMultiSelect = canChangeMultiSelect;
    }

    public String getNextQuestionForNoneOfTheAbove() {
        return nextQuestionForNoneOfTheAbove;
    }

    public void setNextQuestionForNoneOfTheAbove(String nextQuestionForNoneOfTheAbove) {
        this.nextQuestionForNoneOfTheAbove = nextQuestionForNoneOfTheAbove;
    }

    public boolean isIncludeNoneOfTheAbove() {
        return includeNoneOfTheAbove;
    }

    public void setIncludeNoneOfTheAbove(boolean includeNoneOfTheAbove) {
        this.includeNoneOfTheAbove = includeNoneOfTheAbove;
    }

    public String getOtherMaxChars() {
        return otherMaxChars;
    }

    public void setOtherMaxChars(String otherMaxChars) {
        this.otherMaxChars = otherMaxChars;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }

    public boolean isIncludeAnswerImages() {
        return includeAnswerImages;
    }

    public void setIncludeAnswerImages(boolean includeAnswerImages) {
        this.includeAnswerImages = includeAnswerImages;
    }

    public Double getCodeForNoneOfTheAbove() {
        return codeForNoneOfTheAbove;
    }

    public void setCodeForNoneOfTheAbove(Double codeForNoneOfTheAbove) {
        this.codeForNoneOfTheAbove = codeForNoneOfTheAbove;
    }

    public boolean isAreSelectionControlsRightAligned() {
        return areSelectionControlsRightAligned;
    }

    public void setAreSelectionControlsRightAligned(boolean areSelectionControlsRightAligned) {
        this.areSelectionControlsRightAligned = areSelectionControlsRightAligned;
    }

    public boolean isDisplayCheckboxes() {
        return displayCheckboxes;
    }

    public void setDisplayCheckboxes(boolean displayCheckboxes) {
        this.displayCheckboxes = displayCheckboxes;
    }
}
