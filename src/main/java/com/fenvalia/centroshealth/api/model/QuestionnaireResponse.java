/*
 * Wraps a QuestionnaireInstance with the dates it was completed and last edited. Each date has a
 * companion timezone getter that returns DateUtils.getTimezonePropertiesMap() instead of deriving
 * anything from the date itself.
 */
package com.fenvalia.centroshealth.api.model;

import com.fenvalia.centroshealth.utils.DateUtils;

import java.util.Map;

import org.joda.time.DateTime;

public class QuestionnaireResponse {

    public QuestionnaireInstance getQuestionnaireInstance() {

        return questionnaireInstance;
    }

    public void setQuestionnaireInstance(QuestionnaireInstance questionnaireInstance) {

        this.questionnaireInstance = questionnaireInstance;
    }

    public DateTime getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(DateTime completedDate) {
        this.completedDate = completedDate;
    }

    /**
     * Does not read completedDate; the same map source is used by getEditedDateTimeZone.
     */
    public Map<String, Object> getCompletedDateTimeZone() {

        return DateUtils.getTimezonePropertiesMap();
    }

    private QuestionnaireInstance questionnaireInstance;

    private DateTime completedDate;

    private DateTime editedDate;

    public DateTime getEditedDate() {
        return editedDate;
    }

    public void setEditedDate(DateTime editedDate) {
        this.editedDate = editedDate;
    }

    public Map<String, Object> getEditedDateTimeZone() {

        return DateUtils.getTimezonePropertiesMap();
    }
}
