/*
 * Pairs a questionnaire instance with an event task, read from the JSON keys
 * "questionnaireInstance" and "event". getDbContentValues returns null, so the pair has no
 * database row form.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EventCompletionResponse extends BaseEntity {

    public QuestionnaireInstance getQuestionnaireInstance() {
        return questionnaireInstance;
    }

    public void setQuestionnaireInstance(QuestionnaireInstance questionnaireInstance) {
        this.questionnaireInstance = questionnaireInstance;
    }

    @JsonProperty("questionnaireInstance")
    private QuestionnaireInstance questionnaireInstance;

    public EventTask getEventTask() {
        return eventTask;
    }

    public void setEventTask(EventTask eventTask) {
        this.eventTask = eventTask;
    }

    /**
     * The field name differs from the JSON key "event"; the annotation maps between them.
     */
    @JsonProperty("event")
    private EventTask eventTask;


    @Override
    public ContentValues getDbContentValues() {
        return null;
    }
}
