/*
 * Holds the settings of a numeric question, most of them for a slider scale, read from JSON
 * through @JsonProperty keys equal to the field names. Two lists pair conditions with outcomes.
 * nextQuestions holds NumberConditionalRule entries with a next-question identifier, and codes
 * holds NumberCodingRule entries with a code, each carrying the NumberCondition it inherits from
 * NumberRule. codingMode is an enum value kept beside those lists. The numeric slider limits are
 * Strings, so parsing is left to whoever reads them, and every accessor just reads or writes its
 * field.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fenvalia.centroshealth.enums.NumberQuestionCodingMode;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Class having configuration properties of Numeric question
 */

public class NumberProperty {

    /**
     * Boolean keys absent from the JSON leave these fields false, the Java default.
     */
    @JsonProperty("excludeZeroValue")
    private boolean excludeZeroValue;
    @JsonProperty("reverseScaleOrientation")
    private boolean reverseScaleOrientation;
    /**
     * Each entry's condition is a NumberCondition of optional bounds. The list is stored by
     * reference and stays null when never set.
     */
    @JsonProperty("nextQuestions")
    private List<NumberConditionalRule> nextQuestions;

    @JsonProperty("displayTensMarkings")
    private boolean displayTensMarkings;

    @JsonProperty("showMinMaxLabelMarker")
    private boolean showMinMaxLabelMarker;

    /**
     * This is kept independently of codes, and no code here checks that the mode and the list
     * agree.
     */
    @JsonProperty("codingMode")
    private NumberQuestionCodingMode codingMode;

    /**
     * Each NumberCodingRule carries a Double code along with its condition, and the list keeps the
     * order it was given in.
     */
    @JsonProperty("codes")
    private List<NumberCodingRule> codes;

    @JsonProperty("verticallyCenterQuestionText")
    private boolean verticallyCenterQuestionText;


    /**
     * variables for slider scale
     */
    @JsonProperty("maxLabelText")
    private String maxLabelText;
    /**
     * The control type and the lock type are free Strings, not enums, so any value read from JSON
     * is accepted as it is.
     */
    @JsonProperty("numericRatingScaleControlType")
    private String numericRatingScaleControlType;
    @JsonProperty("showMidpointMarker")
    private boolean showMidpointMarker;
    @JsonProperty("minLabelText")
    private String minLabelText;
    @JsonProperty("sliderLockType")
    private String sliderLockType;

    /**
     * The min, mid and max images are separate SlidingScaleImageModel objects, each null until
     * set.
     */
    @JsonProperty("minPointImage")
    private SlidingScaleImageModel minPointImage;

    @JsonProperty("midPointImage")
    private SlidingScaleImageModel midPointImage;

    @JsonProperty("maxPointImage")
    private SlidingScaleImageModel maxPointImage;

    /**
     * decimalMaxValue, decimalMinValue and tickMarkStep are Strings, so a reader must parse them
     * and cope with null or unparsable text.
     */
    @JsonProperty("decimalMaxValue")
    private String decimalMaxValue;

    @JsonProperty("valuePreviewLabelText")
    private String valuePreviewLabelText;

    /**
     * hideSelectedValue and valuePreviewLabelText are stored independently, and neither getter
     * looks at the other.
     */
    @JsonProperty("hideSelectedValue")
    private boolean hideSelectedValue;

    @JsonProperty("decimalMinValue")
    private String decimalMinValue;

    @JsonProperty("tickMarkStep")
    private String tickMarkStep;

    /**
     * This flag is separate from the decimal limits, and nothing here rounds those limits or
     * checks them against it.
     */
    @JsonProperty("acceptOnlyIntegers")
    private boolean acceptOnlyIntegers;

    @JsonProperty("centerPreviewLabelText")
    private boolean centerPreviewLabelText;

    public boolean isVerticallyCenterQuestionText() {
        return verticallyCenterQuestionText;
    }

    public void setVerticallyCenterQuestionText(boolean verticallyCenterQuestionText) {
        this.verticallyCenterQuestionText = verticallyCenterQuestionText;
    }

    public String getTickMarkStep() {
        return tickMarkStep;
    }

    public void setTickMarkStep(String tickMarkStep) {
        this.tickMarkStep = tickMarkStep;
    }

    public String getMaxLabelText() {
        return maxLabelText;
    }

    public void setMaxLabelText(String maxLabelText) {
        this.maxLabelText = maxLabelText;
    }

    public String getSliderLockType() {
        return sliderLockType;
    }

    public void setSliderLockType(String sliderLockType) {
        this.sliderLockType = sliderLockType;
    }

    public String getMinLabelText() {
        return minLabelText;
    }

    public void setMinLabelText(String minLabelText) {
        this.minLabelText = minLabelText;
    }

    /**
     * This boolean getter uses the get prefix, while the other boolean getters use is. The JSON
     * key stays fixed by the field annotation.
     */
    public boolean getShowMidpointMarker() {
        return showMidpointMarker;
    }

    public void setShowMidpointMarker(boolean showMidpointMarker) {
        this.showMidpointMarker = showMidpointMarker;
    }

    public String getNumericRatingScaleControlType() {
        return numericRatingScaleControlType;
    }

    public void setNumericRatingScaleControlType(String numericRatingScaleControlType) {
        this.numericRatingScaleControlType = numericRatingScaleControlType;
    }

    public String getDecimalMaxValue() {
        return decimalMaxValue;
    }

    public void setDecimalMaxValue(String decimalMaxValue) {
        this.decimalMaxValue = decimalMaxValue;
    }

    public String getDecimalMinValue() {
        return decimalMinValue;
    }

    public void setDecimalMinValue(String decimalMinValue) {
        this.decimalMinValue = decimalMinValue;
    }

    public String getValuePreviewLabelText() {
        return valuePreviewLabelText;
    }

    public void setValuePreviewLabelText(String valuePreviewLabelText) {
        this.valuePreviewLabelText = valuePreviewLabelText;
    }

    public boolean isHideSelectedValue() {
        return hideSelectedValue;
    }

    public void setHideSelectedValue(boolean hideSelectedValue) {
        this.hideSelectedValue = hideSelectedValue;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public List<NumberConditionalRule> getNextQuestions() {
        return nextQuestions;
    }

    public void setNextQuestions(List<NumberConditionalRule> nextQuestions) {
        this.nextQuestions = nextQuestions;
    }

    public NumberQuestionCodingMode getCodingMode() {
        return codingMode;
    }

    public void setCodingMode(NumberQuestionCodingMode codingMode) {
        this.codingMode = codingMode;
    }

    public List<NumberCodingRule> getCodes() {
        return codes;
    }

    public void setCodes(List<NumberCodingRule> codes) {
        this.codes = codes;
    }

    public boolean isReverseScaleOrientation() {
        return reverseScaleOrientation;
    }

    public void setReverseScaleOrientation(boolean reverseScaleOrientation) {
        this.reverseScaleOrientation = reverseScaleOrientation;
    }

    public boolean isExcludeZeroValue() {
        return excludeZeroValue;
    }

    public void setExcludeZeroValue(boolean excludeZeroValue) {
        this.excludeZeroValue = excludeZeroValue;
    }

    public boolean isShowMinMaxLabelMarker() {
        return showMinMaxLabelMarker;
    }

    public void setShowMinMaxLabelMarker(boolean showMinMaxLabelMarker) {
        this.showMinMaxLabelMarker = showMinMaxLabelMarker;
    }

    public boolean isDisplayTensMarkings() {
        return displayTensMarkings;
    }

    public void setDisplayTensMarkings(boolean displayTensMarkings) {
        this.displayTensMarkings = displayTensMarkings;
    }

    public boolean isCenterPreviewLabelText() {
        return centerPreviewLabelText;
    }

    public void setCenterPreviewLabelText(boolean centerPreviewLabelText) {
        this.centerPreviewLabelText = centerPreviewLabelText;
    }

    public SlidingScaleImageModel getMinPointImage() {
        return minPointImage;
    }

    public void setMinPointImage(SlidingScaleImageModel minPointImage) {
        this.minPointImage = minPointImage;
    }

    public SlidingScaleImageModel getMidPointImage() {
        return midPointImage;
    }

    public void setMidPointImage(SlidingScaleImageModel midPointImage) {
        this.midPointImage = midPointImage;
    }

    public SlidingScaleImageModel getMaxPointImage() {
        return maxPointImage;
    }

    public void setMaxPointImage(SlidingScaleImageModel maxPointImage) {
        this.maxPointImage = maxPointImage;
    }

    public boolean isAcceptOnlyIntegers() {
        return acceptOnlyIntegers;
    }

    public void setAcceptOnlyIntegers(boolean acceptOnlyIntegers) {
        this.acceptOnlyIntegers = acceptOnlyIntegers;
    }
}
