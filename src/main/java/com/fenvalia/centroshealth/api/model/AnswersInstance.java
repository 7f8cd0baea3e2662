/*
 * Plain holder for one stored answer in four forms (value, text, number and date), each null until
 * set; number is kept as a string, not parsed.
 */
package com.fenvalia.centroshealth.api.model;

import org.joda.time.DateTime;

/**
 * One saved answer of a question in an instance. Empty for instructional text.
 */
public class AnswersInstance {

    private String value;

    private String text;

    private String number;

    /**
     * A Joda DateTime, which is immutable, so getDate can hand out the field itself.
     */
    private DateTime date;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
}
