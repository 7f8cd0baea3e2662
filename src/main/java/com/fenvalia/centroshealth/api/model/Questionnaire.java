/*
 * Models a questionnaire definition exchanged as JSON, with most fields mapped to explicit wire
 * names through Jackson annotations. It also keeps local state such as start and complete times, a
 * locale code and a referenced instance id, and none of these carry a JSON name.
 * getDbContentValues builds a database row from it: a few flags become integer columns, and the
 * whole object is serialized into one document column by a JsonSerializer. Callers fill the object
 * through the setters or deserialization before asking for that row, since the row reads the
 * current field values.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;

import com.fenvalia.centroshealth.api.db.DbSerializer;
import com.fenvalia.centroshealth.api.db.JsonSerializer;
import com.fenvalia.centroshealth.api.model.questionproperty.Score;
import com.fenvalia.centroshealth.api.model.questionproperty.matrix.MatrixQuestionDefinitions;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.joda.time.DateTime;

public class Questionnaire extends TaskEntity {

    /**
     * Wire name "_id" matches the database column key used in getDbContentValues, so the same
     * identifier appears in both forms.
     */
    @JsonProperty("_id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    @JsonProperty("isDiary")
    private boolean diary;
    @JsonProperty("isEpisodic")
    private boolean episodic;
    @JsonProperty("isCompliance")
    private boolean compliance;
    @JsonProperty("studyId")
    private String studyId;
    @JsonProperty("isOrderLocked")
    private boolean orderLocked;
    @JsonProperty("modifiedDate")
    private DateTime modifiedDate;
    @JsonProperty("createdBy")
    private String createdBy;
    @JsonProperty("createdDate")
    private DateTime createdDate;
    @JsonProperty("modifiedBy")
    private String modifiedBy;
    private DateTime completeTime;
    private DateTime startTime;
    @JsonProperty("entityId")
    private String entityId;
    @JsonProperty("isArchived")
    private boolean archived;
    @JsonProperty("isSubmitted")
    private boolean submitted;
    @JsonProperty("questions")
    private List<Question> questions;
    @JsonProperty("submittedQuestionnaireId")
    private String submittedQuestionnaireId;
    @JsonProperty("isTemplate")
    private boolean template;
    @JsonProperty("displayName")
    private String displayName;
    @JsonProperty("displayDescription")
    private String displayDescription;
    @JsonProperty("scores")
    private List<Score> scores;
    @JsonProperty("isLandscape")
    private boolean landscape;
    @JsonProperty("isTimeBound")
    private boolean timeBound;
    private String localIsoCode;
    @JsonProperty("matrixDefinitions")
    private List<MatrixQuestionDefinitions> matrixQuestionDefinitions;
    @JsonIgnore
    private DbSerializer serializer = new JsonSerializer();
    @JsonProperty("isSiteBased")
    private boolean isSiteBased;

    @JsonProperty("copyrightMessageText")
    private String copyrightMessageText;
    private String referencedQuestionnaireInstanceId;
    @JsonProperty("hideResponseHistory")
    private boolean hideResponseHistory;
    @JsonProperty("hideAnswersInSummary")
    private boolean hideAnswersInSummary;

    public DateTime getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(DateTime completeTime) {
        this.completeTime = completeTime;
    }

    public DateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(DateTime startTime) {
        this.startTime = startTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDiary() {
        return diary;
    }

    public void setDiary(boolean diary) {
        this.diary = diary;
    }

    public boolean isEpisodic() {
        return episodic;
    }

    public void setEpisodic(boolean episodic) {
        this.episodic = episodic;
    }

    public boolean isCompliance() {
        return compliance;
    }

    public void setCompliance(boolean compliance) {
        this.compliance = compliance;
    }

    /**
     * The event-id accessors read and write the studyId field, so the value is serialized under
     * the wire name "studyId".
     */
    public String getEventId() {
        return studyId;
    }

    public void setEventId(String studyId) {
        this.studyId = studyId;
    }

    public boolean isOrderLocked() {
        return orderLocked;
    }

    public void setOrderLocked(boolean orderLocked) {
        this.orderLocked = orderLocked;
    }

    public DateTime getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(DateTime modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(DateTime createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    @Override
    public long getStartDateTimeInMSeconds() {
        return 0;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public String getSubmittedQuestionnaireId() {
        return submittedQuestionnaireId;
    }

    public void setSubmittedQuestionnaireId(String submittedQuestionnaireId) {
        this.submittedQuestionnaireId = submittedQuestionnaireId;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayDescription() {
        return displayDescription;
    }

    public void setDisplayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
    }

    public List<Score> getScores() {
        return scores;
    }

    /**
     * Stores the given list reference directly, so later changes a caller makes to that list are
     * visible through getScores.
     */
    public void setScores(List<Score> score) {
        this.scores = score;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isTimeBound() {
        return timeBound;
    }

    public void setTimeBound(boolean timeBound) {
        this.timeBound = timeBound;
    }

    public String getLocalIsoCode() {
        // Lazily replaces null with an empty string and stores it, so every caller after the first
        // one, including getDbContentValues, receives a non-null value.
        if (localIsoCode == null) {
            localIsoCode = "";
        }
        return localIsoCode;
    }

    public void setLocalIsoCode(String localIsoCode) {
        this.localIsoCode = localIsoCode;
    }

    public List<MatrixQuestionDefinitions> getMatrixQuestionDefinitions() {
        return matrixQuestionDefinitions;
    }

    public void setMatrixQuestionDefinitions(List<MatrixQuestionDefinitions> matrixQuestionDefinitions) {
        this.matrixQuestionDefinitions = matrixQuestionDefinitions;
    }

    public boolean isSiteBased() {
        return isSiteBased;
    }

    public void setSiteBased(final boolean isSiteBased) {
        this.isSiteBased = isSiteBased;
    }

    @Override
    @JsonIgnore
    public ContentValues getDbContentValues() {
        // A new ContentValues is built on each call, so the returned map is never shared between
        // calls.
        final ContentValues values = new ContentValues();
        values.put("_id", id);
        // Booleans are stored as integers, with 1 for true and 0 for false; for example, a diary
        // questionnaire that is neither compliance nor episodic yields isCompliance=0, isDiary=1,
        // isEpisodic=0.
        values.put("isCompliance", compliance?1:0);
        values.put("isDiary", diary?1:0);
        values.put("isEpisodic", episodic?1:0);
        values.put("submittedQuestionnaireId", submittedQuestionnaireId);
        // Calling the getter rather than reading the field also stores an empty string into a null
        // localIsoCode before the document is serialized on the line below.
        values.put("localIsoCode", getLocalIsoCode());
        values.put("hideResponseHistory", hideResponseHistory?1:0);
        values.put("hideAnswersInSummary", hideAnswersInSummary?1:0);
        // The full object, including questions, scores and matrix definitions, is serialized into
        // the single "document" column alongside the separate flag columns.
        values.put("document", serializer.serialize(this));
        return values;
    }

    public String getCopyrightMessageText() {
        return copyrightMessageText;
    }

    public void setCopyrightMessageText(String copyrightMessageText) {
        this.copyrightMessageText = copyrightMessageText;
    }

    public String getReferencedQuestionnaireInstanceId() {
        return referencedQuestionnaireInstanceId;
    }

    public void setReferencedQuestionnaireInstanceId(String referencedQuestionnaireInstanceId) {
        this.referencedQuestionnaireInstanceId = referencedQuestionnaireInstanceId;
    }

    public boolean isHideResponseHistory() {
        return hideResponseHistory;
    }

    public void setHideResponseHistory(boolean hideResponseHistory) {
        this.hideResponseHistory = hideResponseHistory;
    }

    public boolean isHideAnswersInSummary() {
        return hideAnswersInSummary;
    }

    public void setHideAnswersInSummary(boolean hideAnswersInSummary) {
        this.hideAnswersInSummary = hideAnswersInSummary;
    }
}
