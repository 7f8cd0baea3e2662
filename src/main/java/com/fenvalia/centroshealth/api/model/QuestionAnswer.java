/*
 * A Jackson-mapped answer option in which each field is pinned to its JSON name by JsonProperty,
 * so renaming a field leaves the wire format alone. hasDependentQuestion reads nextQuestion to
 * tell whether a choice branches, and clone copies the option so its flags can change apart from
 * the original.
 */
package com.fenvalia.centroshealth.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * One answer option of a question, or the answer entered for it. answer is the text shown,
 * value the text sent to the server.
 */
public class QuestionAnswer implements Cloneable, Serializable {

    @JsonProperty("answer")
    private String answer;
    @JsonProperty("text")
    private String text;
    @JsonProperty("value")
    private String value;
    @JsonProperty("number")
    private String number;
    @JsonProperty("date")
    private DateTime date;
    /**
     * A boxed Double, so an option without a code stays null rather than 0.
     */
    @JsonProperty("code")
    private Double code;
    @JsonProperty("imageUrl")
    private String imageUrl;
    @JsonProperty("nextQuestion")
    private String nextQuestion;
    /**
     * Maps the JSON key isSelected onto the field selected.
     */
    @JsonProperty("isSelected")
    private boolean selected;
    /**
     * Carried as given from JSON; nothing in this class acts on it.
     */
    @JsonProperty("clearOtherAnswers")
    private boolean clearOtherAnswers;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public Double getCode() {
        return code;
    }

    public void setCode(Double code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNextQuestion() {
        return nextQuestion;
    }

    public void setNextQuestion(String nextQuestion) {
        this.nextQuestion = nextQuestion;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isClearOtherAnswers() {
        return clearOtherAnswers;
    }

    public void setClearOtherAnswers(boolean clearOtherAnswers) {
        this.clearOtherAnswers = clearOtherAnswers;
    }

    /**
     * True when choosing this answer leads to a question of its own.
     */
    public boolean hasDependentQuestion() {
        // Null and the empty string both count as no next question: "" gives false and "q2" gives
        // true.
        return nextQuestion != null && !nextQuestion.isEmpty();
    }

    /**
     * Shallow: the copy has its own selection state; the strings and date are immutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone succeeds only because the class implements Cloneable; without it this would
        // throw CloneNotSupportedException.
        return super.clone();
    }
}
