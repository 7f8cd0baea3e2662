/*
 * Describes one questionnaire question as received in JSON, with Jackson annotations mapping
 * server keys to fields, such as _id to id and isRequired to required. Type-specific settings sit
 * in separate property objects (text, number, date, multiple choice, autocomplete, matrix,
 * review), alongside the answer options and the nextQuestion and nextQuestionForSkipped targets.
 * Some fields, such as inFlow, skipToEnd, previousQuestion, questionnaireId and
 * scoreExpressionVariable, have no @JsonProperty and are reached through their getters and
 * setters. copy makes an independent instance by serializing and deserializing, and
 * getDbContentValues returns null.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;

import com.fenvalia.centroshealth.api.db.DbSerializer;
import com.fenvalia.centroshealth.api.db.JsonSerializer;
import com.fenvalia.centroshealth.api.model.questionproperty.AutocompleteProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.DateProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.MultipleChoiceProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.NumberProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.TextProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.matrix.MatrixProperty;
import com.fenvalia.centroshealth.api.model.questionproperty.review.ReviewProperties;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown JSON keys are ignored, so server fields not modeled here don't fail deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question extends BaseEntity {
    /**
     * The server's _id key fills this field, which the getter and setter expose as id.
     */
    @JsonProperty("_id")
    private String id;
    @JsonProperty("textProperties")
    private TextProperty textProperties;
    @JsonProperty("numberProperties")
    private NumberProperty numberProperties;
    @JsonProperty("dateProperties")
    private DateProperty dateProperties;
    /**
     * The JSON key is all lower case, multiplechoiceProperties, matching the field and getter
     * rather than the MultipleChoiceProperty type name.
     */
    @JsonProperty("multiplechoiceProperties")
    private MultipleChoiceProperty multiplechoiceProperties;
    @JsonProperty("autocompleteProperties")
    private AutocompleteProperty autocompleteProperties;
    /**
     * Keys that arrive as isConditional, isCompliance, isRequired and isCodable map to fields
     * without the is prefix; the matching setters are setConditional, setIsCompliance, setRequired
     * and setCodable.
     */
    @JsonProperty("isConditional")
    private boolean conditional;
    @JsonProperty("isCompliance")
    private boolean compliance;
    @JsonProperty("questionTypeId")
    private String questionTypeId;
    @JsonProperty("questionNo")
    private String questionNo;
    @JsonProperty("isRequired")
    private boolean required;
    @JsonProperty("questionType")
    private String questionType;
    @JsonProperty("questionTypeName")
    private String questionTypeName;
    /**
     * No JSON key is declared; it is filled through setQuestionnaireId.
     */
    private String questionnaireId;
    @JsonProperty("stableId")
    private String stableId;
    @JsonProperty("valueType")
    private String valueType;
    @JsonProperty("controlType")
    private String controlType;
    @JsonProperty("name")
    private String name;
    @JsonProperty("question")
    private String question;
    @JsonProperty("includeLabel")
    private boolean includeLabel;
    @JsonProperty("labelText")
    private String labelText;
    @JsonProperty("measurementId")
    private String measurementId;
    @JsonProperty("nextQuestion")
    private String nextQuestion;
    @JsonProperty("nextQuestionForSkipped")
    private String nextQuestionForSkipped;
    @JsonProperty("isCodable")
    private boolean codable;

    /**
     * No JSON key is declared; it is written through setIsInFlowAndSkipped and read through
     * isInFlowAndSkipped.
     */
    private boolean inFlowAndSkipped;

    /**
     * May stay null when the JSON has no answers key; getAnswers covers that case.
     */
    @JsonProperty("answers")
    private List<QuestionAnswer> answers;
    @JsonProperty("headerText")
    private String headerText;

    /**
     * inFlow and skipToEnd have no JSON key declared and are set through their setters.
     */
    private boolean inFlow;
    private boolean skipToEnd;

    @JsonProperty("showHeaderBorder")
    private boolean showHeaderBorder;

    @JsonProperty("matrixProperties")
    private MatrixProperty matrixProperties;
    /**
     * Held as an int, unlike the string-valued next-question fields, and set only through
     * setPreviousQuestion in this class.
     */
    private int previousQuestion;

    @JsonProperty("acceptResponsesOnSeparateScreen")
    private boolean acceptResponsesOnSeparateScreen;

    /**
     * hideAnswerHeader and hideClearAnswerButton have getters but no setters, so in this class
     * only the annotated fields can receive their values, from JSON.
     */
    @JsonProperty("hideAnswerHeader")
    private boolean hideAnswerHeader;

    @JsonProperty("hideClearAnswerButton")
    private boolean hideClearAnswerButton;

    /**
     * No JSON key is declared; it is read and written only through its getter and setter here.
     */
    private String scoreExpressionVariable;

    @JsonProperty("reviewProperties")
    private ReviewProperties reviewProperties;

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public boolean isShowHeaderBorder() {
        return showHeaderBorder;
    }

    public void setShowHeaderBorder(boolean showHeaderBorder) {
        this.showHeaderBorder = showHeaderBorder;
    }

    public boolean isAcceptResponsesOnSeparateScreen() {
        return acceptResponsesOnSeparateScreen;
    }

    public void setAcceptResponsesOnSeparateScreen(boolean acceptResponsesOnSeparateScreen) {
        this.acceptResponsesOnSeparateScreen = acceptResponsesOnSeparateScreen;
    }

    public boolean isInFlow() {
        return inFlow;
    }

    public void setInFlow(boolean inFlow) {
        this.inFlow = inFlow;
    }

    public boolean isSkipToEnd() {
        return skipToEnd;
    }

    public void setSkipToEnd(boolean skipToEnd) {
        this.skipToEnd = skipToEnd;
    }

    public int getPreviousQuestion() {
        return previousQuestion;
    }

    public void setPreviousQuestion(int previousQuestion) {
        this.previousQuestion = previousQuestion;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStableId() {
        return stableId;
    }

    public void setStableId(String stableId) {
        this.stableId = stableId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(String questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isCompliance() {
        return compliance;
    }

    public void setIsCompliance(boolean isCompliance) {
        this.compliance = isCompliance;
    }

    public boolean isIncludeLabel() {
        return includeLabel;
    }

    public void setIncludeLabel(boolean includeLabel) {
        this.includeLabel = includeLabel;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setLabelText(String labelText) {
        this.labelText = labelText;
    }

    public String getMeasurementId() {
        return measurementId;
    }

    public void setMeasurementId(String measurementId) {
        this.measurementId = measurementId;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getNextQuestion() {
        return nextQuestion;
    }

    public void setNextQuestion(String nextQuestion) {
        this.nextQuestion = nextQuestion;
    }

    public String getNextQuestionForSkipped() {
        return nextQuestionForSkipped;
    }

    public void setNextQuestionForSkipped(String nextQuestionForSkipped) {
        this.nextQuestionForSkipped = nextQuestionForSkipped;
    }

    public boolean isConditional() {
        return conditional;
    }

    public void setConditional(boolean isConditional) {
        this.conditional = isConditional;
    }

    public boolean isCodable() {
        return codable;
    }

    public void setCodable(boolean isCodable) {
        this.codable = isCodable;
    }

    public TextProperty getTextProperties() {
        return textProperties;
    }

    public void setTextProperties(TextProperty textProperties) {
        this.textProperties = textProperties;
    }

    public NumberProperty getNumberProperties() {
        return numberProperties;
    }

    public void setNumberProperties(NumberProperty numberProperties) {
        this.numberProperties = numberProperties;
    }

    public DateProperty getDateProperties() {
        return dateProperties;
    }

    public void setDateProperties(DateProperty dateProperties) {
        this.dateProperties = dateProperties;
    }

    public MultipleChoiceProperty getMultiplechoiceProperties() {
        return multiplechoiceProperties;
    }

    public void setMultiplechoiceProperties(
            MultipleChoiceProperty multiplechoiceProperties) {
        this.multiplechoiceProperties = multiplechoiceProperties;
    }

    public AutocompleteProperty getAutocompleteProperties() {
        return autocompleteProperties;
    }

    public void setAutocompleteProperties(AutocompleteProperty autocompleteProperties) {
        this.autocompleteProperties = autocompleteProperties;
    }

    public boolean isInFlowAndSkipped() {
        return inFlowAndSkipped;
    }

    public void setIsInFlowAndSkipped(boolean isInFlowAndSkipped) {
        this.inFlowAndSkipped = isInFlowAndSkipped;
    }

    public List<QuestionAnswer> getAnswers() {
        // A null list yields a fresh empty list that is not stored, so adding to it changes
        // nothing on the question. When answers is set, the same list is returned and changes to
        // it are shared with the question.
        if (answers == null)
            return new ArrayList<>(0);
        return answers;
    }


    public void setAnswers(List<QuestionAnswer> answers) {
        this.answers = answers;
    }


    public boolean isHideAnswerHeader() {
        return hideAnswerHeader;
    }

    public boolean isHideClearAnswerButton() {
        return hideClearAnswerButton;
    }

    public MatrixProperty getMatrixProperties() {
        return matrixProperties;
    }

    public void setMatrixProperties(MatrixProperty matrixProperties) {
        this.matrixProperties = matrixProperties;
    }

    public String getScoreExpressionVariable() {
        return scoreExpressionVariable;
    }

    public void setScoreExpressionVariable(String scoreExpressionVariable) {
        this.scoreExpressionVariable = scoreExpressionVariable;
    }

    public ReviewProperties getReviewProperties() {
        return reviewProperties;
    }

    public void setReviewProperties(ReviewProperties reviewProperties) {
        this.reviewProperties = reviewProperties;
    }

    // Deep copy through a JSON round trip
    public Question copy() {
        // Serializes this question to bytes with JsonSerializer and reads them back as a new
        // Question, so the nested property objects and the answers list are rebuilt rather than
        // shared; any value the serializer does not write comes back as its default.
        DbSerializer serializer = new JsonSerializer();
        byte[] serialize = serializer.serialize(this);
        return serializer.deserialize(serialize, Question.class);
    }

    @Override
    public ContentValues getDbContentValues() {
        // Returns null because a Question has no column mapping of its own, so callers of
        // getDbContentValues must handle a null result for it.
        return null;
    }
}
