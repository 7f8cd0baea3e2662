/*
 * EventTask models one scheduled patient task that is filled either by Jackson from JSON or from
 * one local database row, and is turned back into a row by getDbContentValues. The cursor
 * constructor copies the current row into ContentValues, and createFromContentValue then copies
 * each column that is present into the matching field. getDbContentValues writes the fields under
 * the same column names, with booleans stored as 1 or 0 and instants stored as epoch milliseconds.
 * Start and expiration instants are also kept as server-zone LocalDateTime caches, which the two
 * setters clear. getCompletionStatus derives a status from the complete flag and the current time,
 * and canComplete and shouldNotifyUser decide from that status together with the early and late
 * completion flags.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.db.DbSerializer;
import com.fenvalia.centroshealth.api.db.JsonSerializer;
import com.fenvalia.centroshealth.enums.EventStatusEnum;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/**
 * Because ignoreUnknown is set, JSON keys with no matching field are skipped instead of failing
 * deserialization, so server payloads may carry extra fields.
 */
@JsonSerialize
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventTask extends TaskEntity {
    /**
     * The server JSON key "_id" maps to this field, and "_id" is also the column name used when
     * reading a row and when building one.
     */
    @JsonProperty("_id")
    private String id;
    private String eventType;
    /**
     * Held as an instant and stored as epoch milliseconds in the "startDateTime" column;
     * getLocalStartDateTime derives the server-zone wall time from it.
     */
    private DateTime startDateTime;
    /**
     * End of the completion window; when it is null, isInComplete treats the window as having no
     * end.
     */
    private DateTime expirationDateTime;
    private boolean showTime;
    private String name;
    private String description;
    private String iconUri;
    private String moduleUri;
    private String uri;
    private String patientId;

    private String studyId;
    private String studyEventId;
    private String questionnaireId;
    private String studyContentId;
    private String questionnaireInstanceId;
    private String visitNumber;
    private String visitDay;
    private String eventDay;
    private String relativeEventDay;

    /**
     * Each zone is stored as two columns, an id and an offset, and createFromContentValue rebuilds
     * the object only when both columns are present.
     */
    @JsonProperty("generatedDateTimeZone")
    private EventDateTimeZone generatedDateTimeZone;
    @JsonProperty("startDateTimeZone")
    private EventDateTimeZone startDateTimeZone;
    private DateTime editedDate;
    private DateTime completedDate;

    /**
     * Lazy cache of startDateTime converted to the server zone; getLocalStartDateTime fills it and
     * setStartDateTime clears it.
     */
    private LocalDateTime localStartDateTime;
    /**
     * Same lazy cache for the expiration instant, excluded from JSON.
     */
    @JsonIgnore
    private LocalDateTime localExpirationDateTime;
    /**
     * headerTitle and headerSubTitle are set by the three-argument constructor; no column is read
     * or written for them.
     */
    private String headerTitle;
    private String headerSubTitle;
    /**
     * Read from the "eventId" column in its string form and parsed to an int.
     */
    private int eventId;
    private String submittedQuestionnaireId;

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public EventDateTimeZone getGeneratedDateTimeZone() {
        return generatedDateTimeZone;
    }

    public EventDateTimeZone getStartDateTimeZone() {
        return startDateTimeZone;
    }

    public boolean isCompliance() {
        return isCompliance;
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * Each notification in this list is stamped with this task's id when it is set through
     * setPatientEventNotifications.
     */
    @JsonProperty("patientEventNotifications")
    private List<PatientEventNotification> patientEventNotifications;

    @JsonProperty("questions")
    private List<Question> questions;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "id:" + id + ", name:" + name + ", startDateTime = " + startDateTime;
    }

    /**
     * Reads the row that the cursor currently points at, because this method does not move the
     * cursor, so the caller must position it first.
     */
    private void getEventsFromCursor(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, contentValues);
        createFromContentValue(contentValues);
    }

    /**
     * Field initializers, including serializer, run before this body, so createFromContentValue
     * can already deserialize the timed-task blob.
     */
    public EventTask(Cursor cursor) {
        getEventsFromCursor(cursor);
    }

    /**
     * Builds an entry that carries only a type and a header title and subtitle; every other field
     * keeps its default (null, false or 0).
     */
    public EventTask(String title, String subTitle, TaskEntity.TYPE type) {
        super();
        this.type = type;
        this.headerSubTitle = subTitle;
        this.headerTitle = title;
    }

    public EventTask() {
        super();
    }

    public boolean isShowTaskNameInQuestionnaireHeader() {
        return showTaskNameInQuestionnaireHeader;
    }

    public void setShowTaskNameInQuestionnaireHeader(boolean showTaskNameInQuestionnaireHeader) {
        this.showTaskNameInQuestionnaireHeader = showTaskNameInQuestionnaireHeader;
    }

    /**
     * Each column is applied only when its value is non-null, so a column that is absent or holds
     * NULL leaves the field at its default. Integer flags map to true only when they equal 1; for
     * example a stored 2 reads as false.
     */
    private void createFromContentValue(ContentValues contentValues) {

        // The id is read as text and parsed, so "12" becomes 12, and non-numeric text makes
        // Integer.parseInt throw NumberFormatException out of the constructor.
        String eventIdTemp = contentValues.getAsString("eventId");

        if (eventIdTemp != null) {
            eventId = Integer.parseInt(eventIdTemp);
        }

        String idTemp = contentValues.getAsString("_id");
        if (idTemp != null) {
            id = idTemp;
        }
        String eventType = contentValues.getAsString("eventType");
        if (eventType != null) {
            this.eventType = eventType;
        }
        Integer isConfirmed = contentValues.getAsInteger("isConfirmed");
        if (isConfirmed != null) {
            this.setConfirmed(isConfirmed == 1);
        }

        // If either the id or the offset column is missing, generatedDateTimeZone stays null.
        String generatedDateTimeZoneId = contentValues.getAsString("generatedDateTimeZoneId");
        Long generatedDateTimeZoneOffset = contentValues.getAsLong("generatedDateTimeZoneOffset");

        if (generatedDateTimeZoneId != null && generatedDateTimeZoneOffset != null) {
            this.generatedDateTimeZone = new EventDateTimeZone(generatedDateTimeZoneId, generatedDateTimeZoneOffset);
        }

        String startDateTimeZoneId = contentValues.getAsString("startDateTimeZoneId");
        Long startDateTimeZoneOffest = contentValues.getAsLong("startDateTimeZoneOffset");

        if (startDateTimeZoneId != null && startDateTimeZoneOffest != null) {
            this.startDateTimeZone = new EventDateTimeZone(startDateTimeZoneId, startDateTimeZoneOffest);
        }

        // Epoch milliseconds become a Joda DateTime in the JVM default zone, which holds the same
        // instant.
        Long startDateTime = contentValues.getAsLong("startDateTime");

        if (startDateTime != null) {
            // Assigning the field directly bypasses setStartDateTime, but on a freshly built
            // object the local cache is still null, so nothing goes stale.
            this.startDateTime = new DateTime(startDateTime);
        }

        Long expirationDateTime = contentValues.getAsLong("expirationDateTime");

        if (expirationDateTime != null) {
            this.expirationDateTime = new DateTime(expirationDateTime);
        }

        Integer showBeforeStartTime = contentValues.getAsInteger("showBeforeStartTime");

        if (showBeforeStartTime != null) {
            this.setShowBeforeStartTime(showBeforeStartTime == 1);
        }

        Integer allowEdits = contentValues.getAsInteger("allowEdits");

        if (allowEdits != null) {
            this.setAllowEdits(allowEdits == 1);
        }

        String name = contentValues.getAsString("name");

        if (name != null) {
            this.name = name;
        }

        String description = contentValues.getAsString("description");

        if (description != null) {
            this.description = description;
        }

        Integer allowEarlyCompletion = contentValues.getAsInteger("allowEarlyCompletion");

        if (allowEarlyCompletion != null) {
            this.setAllowEarlyCompletion(allowEarlyCompletion == 1);
        }

        Integer allowLateCompletion = contentValues.getAsInteger("allowLateCompletion");

        if (allowLateCompletion != null) {
            this.setAllowLateCompletion(allowLateCompletion == 1);
        }

        String iconUri = contentValues.getAsString("iconUri");

        if (iconUri != null) {
            this.iconUri = iconUri;
        }

        String moduleUri = contentValues.getAsString("moduleUri");

        if (moduleUri != null) {
            this.moduleUri = moduleUri;
        }

        String uri = contentValues.getAsString("uri");
        if (uri != null) {
            this.uri = uri;
        }
        Integer isCompliance = contentValues.getAsInteger("isCompliance");

        if (isCompliance != null) {
            this.setCompliance(isCompliance == 1);
        }

        Integer isComplete = contentValues.getAsInteger("isComplete");

        if (isComplete != null) {
            this.setComplete(isComplete == 1);
        }

        Long editedDate = contentValues.getAsLong("editedDate");

        if (editedDate != null) {
            this.editedDate = new DateTime(editedDate);
        }

        Long completedDate = contentValues.getAsLong("completedDate");

        if (completedDate != null) {
            this.completedDate = new DateTime(completedDate);
        }

        String patientId = contentValues.getAsString("patientId");

        if (patientId != null) {
            this.patientId = patientId;
        }

        String studyId = contentValues.getAsString("studyId");

        if (studyId != null) {
            this.studyId = studyId;
        }

        String studyEventId = contentValues.getAsString("studyEventId");

        if (studyEventId != null) {
            this.studyEventId = studyEventId;
        }

        String questionnaireId = contentValues.getAsString("questionnaireId");

        if (questionnaireId != null) {
            this.questionnaireId = questionnaireId;
        }

        String studyContentId = contentValues.getAsString("studyContentId");

        if (studyContentId != null) {
            this.studyContentId = studyContentId;
        }

        String questionnaireInstanceId = contentValues.getAsString("questionnaireInstanceId");

        if (questionnaireInstanceId != null) {
            this.questionnaireInstanceId = questionnaireInstanceId;
        }

        String visitNumber = contentValues.getAsString("visitNumber");

        if (visitNumber != null) {
            this.visitNumber = visitNumber;
        }

        String visitDay = contentValues.getAsString("visitDay");

        if (visitDay != null) {
            this.visitDay = visitDay;
        }

        String eventDay = contentValues.getAsString("eventDay");

        if (eventDay != null) {
            this.eventDay = eventDay;
        }

        String relativeEventDay = contentValues.getAsString("relativeEventDay");

        if (relativeEventDay != null) {
            this.relativeEventDay = relativeEventDay;
        }
        // Unlike the other text columns, an empty string is skipped here as well as null, so ""
        // leaves submittedQuestionnaireId null.
        if (!TextUtils.isEmpty(contentValues.getAsString("submittedQuestionnaireId"))) {
            this.submittedQuestionnaireId = contentValues.getAsString("submittedQuestionnaireId");
        }
        // These two flags use upper-case column keys, and the same keys must be used in
        // getDbContentValues for a stored row to read back.
        Integer showTaskNameInQuestionnaireHeader = contentValues.getAsInteger("SHOW_TASK_NAME_IN_QUESTIONNAIRE_HEADER");
        if (showTaskNameInQuestionnaireHeader != null) {
            setShowTaskNameInQuestionnaireHeader(showTaskNameInQuestionnaireHeader == 1);
        }

        Integer skipMobileTaskDetailsScreen = contentValues.getAsInteger("SKIP_MOBILE_TASK_DETAILS_SCREEN");

        if (skipMobileTaskDetailsScreen != null) {
            setSkipMobileTaskDetailsScreen(skipMobileTaskDetailsScreen == 1);
        }

        Integer clinicianCompleted = contentValues.getAsInteger("clinicianCompleted");

        if (clinicianCompleted != null) {
            this.setClinicianCompleted(clinicianCompleted == 1);
        }
        Integer usePatientLanguage = contentValues.getAsInteger("usePatientLanguage");
        if (usePatientLanguage != null) {
            this.setUsePatientLanguage(usePatientLanguage == 1);
        }

        // The blob holds timed-task properties serialized by the JsonSerializer in the serializer
        // field and is turned back into a TimedTaskProperties object here.
        byte[] timedTaskInstanceBytes = contentValues.getAsByteArray("timedTaskProperties");
        if (timedTaskInstanceBytes != null) {
            setTimedTaskProperties(serializer.deserialize(timedTaskInstanceBytes, TimedTaskProperties.class));
        }
        String parentTimedTaskId = contentValues.getAsString("parentTimedTaskId");
        if (parentTimedTaskId != null) {
            setParentTimedTaskId(parentTimedTaskId);
        }

        Integer isDeleted = contentValues.getAsInteger("isDeleted");

        if (isDeleted != null) {
            this.setDeleted(isDeleted == 1);
        }
        String referencedQuestionnaireInstanceId = contentValues.getAsString("referencedQuestionnaireInstanceId");

        if (referencedQuestionnaireInstanceId != null) {
            this.setReferencedQuestionnaireInstanceId(referencedQuestionnaireInstanceId);
        }

        // hideResponseHistory is ignored by JSON, so this column is the only place where it gets a
        // value while loading.
        Integer hideResponseHistory = contentValues.getAsInteger("hideResponseHistory");
        if (hideResponseHistory != null) {
            this.setHideResponseHistory(hideResponseHistory == 1);
        }

        Integer isSiteBased = contentValues.getAsInteger("isSiteBased");
        if (isSiteBased != null) {
            this.setSiteBased(isSiteBased == 1);
        }
    }

    public DateTime getEditedDate() {
        return editedDate;
    }

    public void setEditedDate(DateTime editedDate) {
        this.editedDate = editedDate;
    }

    public DateTime getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(DateTime completedDate) {
        this.completedDate = completedDate;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    @Override
    public boolean isShowTime() {
        return showTime;
    }

    @Override
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns null when there is no start. Otherwise the start is converted to a wall time in the
     * zone returned by DateUtils.getServerTimeZone, and the conversion runs only once until
     * setStartDateTime clears the cache.
     */
    public LocalDateTime getLocalStartDateTime() {
        if (startDateTime == null) {
            return null;
        }
        if (localStartDateTime == null) {
            localStartDateTime = new LocalDateTime(startDateTime, DateUtils.getServerTimeZone());
        }
        return localStartDateTime;
    }

    public DateTime getStartDateTime() {
        return startDateTime;
    }

    /**
     * Clearing the cache makes the next getLocalStartDateTime call recompute from the new instant
     * instead of returning the old wall time.
     */
    public void setStartDateTime(DateTime startDateTime) {
        this.startDateTime = startDateTime;
        this.localStartDateTime = null;
    }

    /**
     * Same pattern as getLocalStartDateTime: returns null without an expiration, and otherwise
     * converts and caches the expiration in the server zone.
     */
    public LocalDateTime getLocalExpirationDateTime() {
        if (expirationDateTime == null) {
            return null;
        }
        if (localExpirationDateTime == null) {
            localExpirationDateTime = new LocalDateTime(expirationDateTime, DateUtils.getServerTimeZone());
        }
        return localExpirationDateTime;
    }

    public DateTime getExpirationDateTime() {

        return expirationDateTime;
    }

    public void setExpirationDateTime(DateTime expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
        this.localExpirationDateTime = null;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Needs a non-null start, since getLocalStartDateTime would return null. The server-zone wall
     * time is reinterpreted in the default zone; for example, with a server at UTC+2, a device at
     * UTC and a start of 10:00 UTC, the local time is 12:00 and the result is the millis of 12:00
     * UTC.
     */
    @Override
    public long getStartDateTimeInMSeconds() {
        return getLocalStartDateTime().toDateTime().getMillis();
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

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getModuleUri() {
        return moduleUri;
    }

    public void setModuleUri(String moduleUri) {
        this.moduleUri = moduleUri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getStudyEventId() {
        return studyEventId;
    }

    public void setStudyEventId(String studyEventId) {
        this.studyEventId = studyEventId;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public String getStudyContentId() {
        return studyContentId;
    }

    public void setStudyContentId(String studyContentId) {
        this.studyContentId = studyContentId;
    }

    public String getQuestionnaireInstanceId() {
        return questionnaireInstanceId;
    }

    public void setQuestionnaireInstanceId(String questionnaireInstanceId) {
        this.questionnaireInstanceId = questionnaireInstanceId;
    }

    public void setGeneratedDateTimeZone(EventDateTimeZone generatedDateTimeZone) {
        this.generatedDateTimeZone = generatedDateTimeZone;
    }

    public void setStartDateTimeZone(EventDateTimeZone startDateTimeZone) {
        this.startDateTimeZone = startDateTimeZone;
    }

    public String getVisitNumber() {
        return visitNumber;
    }

    public void setVisitNumber(String visitNumber) {
        this.visitNumber = visitNumber;
    }

    public String getVisitDay() {
        return visitDay;
    }

    public void setVisitDay(String visitDay) {
        this.visitDay = visitDay;
    }

    public String getEventDay() {
        return eventDay;
    }

    public void setEventDay(String eventDay) {
        this.eventDay = eventDay;
    }

    public String getRelativeEventDay() {
        return relativeEventDay;
    }

    public void setRelativeEventDay(String relativeEventDay) {
        this.relativeEventDay = relativeEventDay;
    }

    public void setConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }

    public boolean isShowBeforeStartTime() {
        return showBeforeStartTime;
    }

    public void setShowBeforeStartTime(boolean showBeforeStartTime) {
        this.showBeforeStartTime = showBeforeStartTime;
    }

    public boolean isAllowEdits() {
        return allowEdits;
    }

    public void setAllowEdits(boolean allowEdits) {
        this.allowEdits = allowEdits;
    }

    public boolean isAllowEarlyCompletion() {
        return allowEarlyCompletion;
    }

    public void setAllowEarlyCompletion(boolean allowEarlyCompletion) {
        this.allowEarlyCompletion = allowEarlyCompletion;
    }

    public boolean isAllowLateCompletion() {
        return allowLateCompletion;
    }

    public void setAllowLateCompletion(boolean allowLateCompletion) {
        this.allowLateCompletion = allowLateCompletion;
    }

    public void setCompliance(boolean compliance) {
        isCompliance = compliance;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderSubTitle() {
        return headerSubTitle;
    }

    public void setHeaderSubTitle(String headerSubTitle) {
        this.headerSubTitle = headerSubTitle;
    }

    public List<PatientEventNotification> getPatientEventNotifications() {
        return patientEventNotifications;
    }

    /**
     * Every notification receives getId(), so the id should be set before this call, or each
     * notification gets null. The list must be non-null because it is iterated.
     */
    public void setPatientEventNotifications(List<PatientEventNotification> patientEventNotifications) {
        for (PatientEventNotification notification : patientEventNotifications) {
            notification.setId(getId());
        }
        this.patientEventNotifications = patientEventNotifications;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    /**
     * True when the start is strictly before now and the expiration is absent or strictly after
     * now. Both sides are server-zone wall times compared with LocalDateTime.now() in the default
     * zone. For example, a start of 09:00, an expiration of 17:00 and a current time of 12:00 give
     * true. A start must be set.
     */
    public boolean isInComplete() {
        LocalDateTime dateTimeNow = LocalDateTime.now();
        if (expirationDateTime == null || getLocalExpirationDateTime().isAfter(dateTimeNow)) {
            if (getLocalStartDateTime().isBefore(dateTimeNow))
                return true;
        }
        return false;
    }

    /**
     * True only when the start is strictly after now; a start exactly equal to now is neither
     * upcoming nor in progress.
     */
    public boolean isUpComing() {
        return dateIsInFuture();
    }

    private boolean dateIsInFuture() {
        return getLocalStartDateTime().isAfter(LocalDateTime.now());
    }

    public boolean isClinicianCompleted() {
        return clinicianCompleted;
    }

    public void setClinicianCompleted(boolean clinicianCompleted) {
        this.clinicianCompleted = clinicianCompleted;
    }

    public boolean isUsePatientLanguage() {
        return usePatientLanguage;
    }

    public void setUsePatientLanguage(boolean usePatientLanguage) {
        this.usePatientLanguage = usePatientLanguage;
    }

    @JsonProperty("timedTaskProperties")
    private TimedTaskProperties timedTaskProperties;

    public TimedTaskProperties getTimedTaskProperties() {
        return timedTaskProperties;
    }

    public void setTimedTaskProperties(TimedTaskProperties timedTaskProperties) {
        this.timedTaskProperties = timedTaskProperties;
    }

    @JsonProperty("parentTimedTaskId")
    private String parentTimedTaskId;

    public String getParentTimedTaskId() {
        return parentTimedTaskId;
    }

    public void setParentTimedTaskId(String parentTimedTaskId) {
        this.parentTimedTaskId = parentTimedTaskId;
    }

    /**
     * Checks run in a fixed order: the complete flag wins, then the open window, then a future
     * start, and anything else is MISSED. With a start of 09:00 and an expiration of 17:00, a
     * current time of 08:00 gives UPCOMING, 12:00 gives INCOMPLETE and 18:00 gives MISSED.
     */
    public EventStatusEnum getCompletionStatus() {
        if (isComplete()) {
            return EventStatusEnum.COMPLETED;
        }
        else if (isInComplete()) {
            return EventStatusEnum.INCOMPLETE;
        }
        else if (isUpComing()) {
            return EventStatusEnum.UPCOMING;
        }
        else {
            return EventStatusEnum.MISSED;
        }
    }

    /**
     * A task already complete returns false. An in-progress task can always be completed, an
     * upcoming one only when allowEarlyCompletion is set, and a missed one only when
     * allowLateCompletion is set. COMPLETED cannot arise inside the guard, so the code falls
     * through to false.
     */
    public boolean canComplete() {
        if (!isComplete()) {
            switch(getCompletionStatus()) {
                case INCOMPLETE:
                    return true;
                case UPCOMING:
                    return allowEarlyCompletion;
                case MISSED:
                    return allowLateCompletion;
            }
        }
        return false;
    }

    /**
     * Mirrors canComplete except that an upcoming task always notifies, whatever
     * allowEarlyCompletion holds; a missed task notifies only when late completion is allowed.
     */
    public boolean shouldNotifyUser() {
        if (!isComplete()) {
            switch(getCompletionStatus()) {
                case INCOMPLETE:
                    return true;
                case UPCOMING:
                    return true;
                case MISSED:
                    return allowLateCompletion;
            }
        }
        return false;
    }

    /**
     * Produces the row form read back by createFromContentValue, using the same keys. Booleans
     * become 1 or 0, instants become epoch milliseconds, and each zone is split into an id column
     * and an offset column.
     */
    @Override
    public ContentValues getDbContentValues() {
        ContentValues contentValues = new ContentValues();
        // A null string is put as a null value for its key, while null dates and zones below are
        // left out of the map entirely.
        contentValues.put("_id", id);
        contentValues.put("eventType", eventType);
        contentValues.put("isConfirmed", isConfirmed ? 1 : 0);

        if (startDateTime != null) {
            contentValues.put("startDateTime", startDateTime.getMillis());
        }

        if (expirationDateTime != null) {
            contentValues.put("expirationDateTime", expirationDateTime.getMillis());
        }
        contentValues.put("showBeforeStartTime", showBeforeStartTime ? 1 : 0);
        contentValues.put("allowEdits", allowEdits ? 1 : 0);
        contentValues.put("name", name);
        contentValues.put("description", description);
        contentValues.put("allowEarlyCompletion", allowEarlyCompletion ? 1 : 0);
        contentValues.put("allowLateCompletion", allowLateCompletion ? 1 : 0);
        contentValues.put("iconUri", iconUri);
        contentValues.put("moduleUri", moduleUri);
        contentValues.put("uri", uri);
        if (generatedDateTimeZone != null) {
            contentValues.put("generatedDateTimeZoneId", generatedDateTimeZone.getTimezoneId());
            contentValues.put("generatedDateTimeZoneOffset", generatedDateTimeZone.getGmtOffsetInMs());
        }
        if (startDateTimeZone != null) {
            contentValues.put("startDateTimeZoneId", startDateTimeZone.getTimezoneId());
            contentValues.put("startDateTimeZoneOffset", startDateTimeZone.getGmtOffsetInMs());
        }
        contentValues.put("isCompliance", isCompliance ? 1 : 0);
        contentValues.put("isComplete", isComplete ? 1 : 0);

        if (editedDate != null)
            contentValues.put("editedDate", editedDate.getMillis());

        if (completedDate != null)
            contentValues.put("completedDate", completedDate.getMillis());

        contentValues.put("patientId", patientId);
        contentValues.put("studyId", studyId);
        contentValues.put("studyEventId", studyEventId);
        contentValues.put("questionnaireId", questionnaireId);
        contentValues.put("studyContentId", studyContentId);
        contentValues.put("questionnaireInstanceId", questionnaireInstanceId);
        contentValues.put("visitNumber", visitNumber);
        contentValues.put("visitDay", visitDay);
        contentValues.put("eventDay", eventDay);
        contentValues.put("relativeEventDay", relativeEventDay);
        contentValues.put("submittedQuestionnaireId", submittedQuestionnaireId);
        contentValues.put("SHOW_TASK_NAME_IN_QUESTIONNAIRE_HEADER", showTaskNameInQuestionnaireHeader ? 1 : 0);
        contentValues.put("SKIP_MOBILE_TASK_DETAILS_SCREEN", skipMobileTaskDetailsScreen ? 1 : 0);
        contentValues.put("clinicianCompleted", clinicianCompleted ? 1 : 0);
        contentValues.put("usePatientLanguage", usePatientLanguage ? 1 : 0);
        // Converts the timed-task properties with the same serializer whose output
        // createFromContentValue reads back as a byte array.
        contentValues.put("timedTaskProperties", serializer.serialize(timedTaskProperties));

        contentValues.put("parentTimedTaskId", parentTimedTaskId);
        contentValues.put("isDeleted", isDeleted ? 1 : 0);
        contentValues.put("referencedQuestionnaireInstanceId", referencedQuestionnaireInstanceId);
        contentValues.put("isSiteBased", isSiteBased ? 1 : 0);

        return contentValues;
    }

    public String getSubmittedQuestionnaireId() {
        return submittedQuestionnaireId;
    }

    public void setSubmittedQuestionnaireId(String submittedQuestionnaireId) {
        this.submittedQuestionnaireId = submittedQuestionnaireId;
    }

    /**
     * The boolean flags below carry explicit JSON keys, so the JSON names stay fixed whatever the
     * getter names are, including the ones that begin with "is".
     */
    @JsonProperty("allowEdits")
    private boolean allowEdits;
    @JsonProperty("skipMobileTaskDetailsScreen")
    private boolean skipMobileTaskDetailsScreen;

    @JsonProperty("allowEarlyCompletion")
    private boolean allowEarlyCompletion;

    @JsonProperty("allowLateCompletion")
    private boolean allowLateCompletion;

    @JsonProperty("showTaskNameInQuestionnaireHeader")
    private boolean showTaskNameInQuestionnaireHeader;

    @JsonProperty("clinicianCompleted")
    private boolean clinicianCompleted;

    @JsonProperty("usePatientLanguage")
    private boolean usePatientLanguage;

    @JsonProperty("referencedQuestionnaireInstanceId")
    private String referencedQuestionnaireInstanceId;

    @JsonProperty("isDeleted")
    private boolean isDeleted;

    /**
     * Used only to convert timedTaskProperties to and from its database column; it is kept out of
     * JSON and is transient for Java serialization.
     */
    @JsonIgnore
    private transient DbSerializer serializer = new JsonSerializer();

    @JsonProperty("isCompliance")
    private boolean isCompliance;

    @JsonProperty("isComplete")
    private boolean isComplete;

    @JsonProperty("isConfirmed")
    private boolean isConfirmed;

    /**
     * Excluded from JSON, so it is set only from the "hideResponseHistory" database column or
     * through its setter.
     */
    @JsonIgnore
    private boolean hideResponseHistory;

    @JsonProperty("showBeforeStartTime")
    private boolean showBeforeStartTime;

    public boolean isSkipMobileTaskDetailsScreen() {
        return skipMobileTaskDetailsScreen;
    }

    public void setSkipMobileTaskDetailsScreen(boolean skipMobileTaskDetailsScreen) {
        this.skipMobileTaskDetailsScreen = skipMobileTaskDetailsScreen;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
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

    @JsonProperty("isSiteBased")
    private boolean isSiteBased;

    public boolean isSiteBased() {
        return isSiteBased;
    }

    public void setSiteBased(boolean siteBased) {
        isSiteBased = siteBased;
    }

    /**
     * Copies the fields through super.clone(), then leaves the copy without timed-task properties,
     * so the clone does not share that object with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        EventTask clone = (EventTask) super.clone();
        clone.timedTaskProperties = null;
        return clone;
    }
}
