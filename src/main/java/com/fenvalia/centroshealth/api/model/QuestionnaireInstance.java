/*
 * Holds one filled-in questionnaire for a patient: its question answers, score results and
 * context, entry and start dates, plus local bookkeeping flags. The flags are synced, uploaded,
 * eventId and initialCompletedDate, and all four are kept out of JSON. The timezone getters return
 * a map from DateUtils and ignore the instance's own dates. clone makes a copy whose question list
 * holds per-question clones, so a copy can be edited without changing the original's question
 * list.
 */
package com.fenvalia.centroshealth.api.model;

import com.fenvalia.centroshealth.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class QuestionnaireInstance implements Serializable, Cloneable {

    @JsonProperty("_id")
    private String id;

    private String questionnaireId;
    private DateTime enteredDate;
    @JsonIgnore
    private DateTime initialCompletedDate;
    private DateTime contextDate;
    private String patientId;
    private String studyId;
    private DateTime startDateTime;
    private List<QuestionsInstance> questionsInstance;
    /**
     * The episodic flag is held as an int, 1 or 0, and serialized as "isEpisodic"; the setter
     * accepts a boolean and converts it.
     */
    @JsonProperty("isEpisodic")
    private int isEpisodic;
    @JsonProperty("scoreInstances")
    private List<ScoreInstance> scoreInstances;

    @JsonIgnore
    private String eventId;

    @JsonIgnore
    private boolean synced;

    @JsonIgnore
    private boolean uploaded;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<QuestionsInstance> getQuestionsInstance() {
        return questionsInstance;
    }

    public void setQuestionsInstance(List<QuestionsInstance> questionsInstance) {
        this.questionsInstance = questionsInstance;
    }

    public List<ScoreInstance> getScoreInstances() {
        return scoreInstances;
    }

    public void setScoreInstances(List<ScoreInstance> scoreInstances) {
        this.scoreInstances = scoreInstances;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public DateTime getContextDate() {
        return contextDate;
    }

    /**
     * Returns DateUtils.getTimezonePropertiesMap() without consulting contextDate; the entered and
     * start timezone getters below return the same kind of map.
     */
    public Map<String, Object> getContextDateTimeZone() {

        return DateUtils.getTimezonePropertiesMap();
    }

    public void setContextDate(DateTime contextDate) {

        this.contextDate = contextDate;
    }

    public DateTime getEnteredDate() {
        return enteredDate;
    }

    public DateTime getInitialCompletedDate() {
        return initialCompletedDate;
    }

    public void setInitialCompletedDate(DateTime initialCompletedDate) {
        this.initialCompletedDate = initialCompletedDate;
    }

    public Map<String, Object> getEnteredDateTimeZone() {

        return DateUtils.getTimezonePropertiesMap();
    }

    public Map<String, Object> getStartDateTimeZone() {

        return DateUtils.getTimezonePropertiesMap();
    }

    public DateTime getStartDateTime() {

        return startDateTime;
    }

    public void setStartDateTime(DateTime startDateTime) {

        this.startDateTime = startDateTime;
    }

    public void setEnteredDate(DateTime enteredDate) {
        this.enteredDate = enteredDate;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getEventId() {

        return eventId;
    }

    public void setEventId(String eventId) {

        this.eventId = eventId;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public int getIsEpisodic() {
        return isEpisodic;
    }

    public void setIsEpisodic(boolean episodic) {
        // Maps true to 1 and false to 0, so getIsEpisodic only ever returns one of those two
        // values after this setter runs.
        isEpisodic = episodic ? 1 : 0;
    }

    @Override
    public Object clone() {
        QuestionnaireInstance copy = null;
        try {
            copy = (QuestionnaireInstance) super.clone();
        } catch (CloneNotSupportedException e) {
        }

        List<QuestionsInstance> clonedQuestions = null;
        // Each question is cloned through QuestionsInstance.clone, which is itself shallow, so
        // each copied question still shares its answersInstance list with the original.
        if (copy.getQuestionsInstance() != null) {
            clonedQuestions = new ArrayList<>(copy.getQuestionsInstance().size());
            for (QuestionsInstance question : copy.getQuestionsInstance()) {
                try {
                    clonedQuestions.add((QuestionsInstance) question.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        copy.id = id;
        copy.questionsInstance = clonedQuestions;
        // The score list is a new ArrayList holding the same ScoreInstance objects, so adding or
        // removing scores on the copy leaves the original's list untouched, but editing a shared
        // ScoreInstance affects both.
        if (copy.scoreInstances != null) {
            copy.scoreInstances = new ArrayList<>(scoreInstances);
        }

        return copy;
    }
}
