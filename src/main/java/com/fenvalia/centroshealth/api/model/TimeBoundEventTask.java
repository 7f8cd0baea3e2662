/*
 * Holds one scheduled entry with an id, patient, study, questionnaire and a start and end instant.
 * It is filled either by Jackson from JSON or from a local database row through the Cursor
 * constructor, and getDbContentValues writes it back to a row. The JSON keys and the column names
 * differ for the two instants. Server-zone LocalDateTime views of the instants are computed lazily
 * and cached, and each instant setter clears its cache.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

@SuppressWarnings("unused")
public class TimeBoundEventTask extends BaseEntity {
    /**
     * The same "_id" key is used for JSON and as the database column in getDbContentValues and
     * constructFromContentValues.
     */
    @JsonProperty("_id")
    private String id;
    @JsonProperty("patientId")
    private String patientId;
    @JsonProperty("studyId")
    private String studyId;
    @JsonProperty("questionnaireId")
    private String questionnaireId;
    /**
     * JSON uses "startDate"/"endDate", but the database columns are
     * "startDateTime"/"expirationDateTime", so the two mappings must be changed separately.
     */
    @JsonProperty("startDate")
    private DateTime startDateTime;
    @JsonProperty("endDate")
    private DateTime expirationDateTime;

    /**
     * These caches are derived only from the instants and are never serialized; a null value means
     * "not computed yet".
     */
    @JsonIgnore
    private LocalDateTime localStartDateTime;
    @JsonIgnore
    private LocalDateTime localExpirationDateTime;

    @SuppressWarnings("unused")
    public TimeBoundEventTask() {}

    /**
     * The cursor's row is copied into ContentValues by DatabaseHelper, and fields are then set
     * only from non-null columns.
     */
    @SuppressWarnings("unused")
    public TimeBoundEventTask(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, contentValues);
        constructFromContentValues(contentValues);
    }

    /**********************************************************************************************
     ** Events Getters/Setters
     *********************************************************************************************/

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public DateTime getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(DateTime startDateTime) {
        this.startDateTime = startDateTime;
        // Clearing the cache makes the next getLocalStartDateTime call convert the new instant
        // instead of returning the old one.
        this.localStartDateTime = null;
    }

    public DateTime getExpirationDateTime() {
        return expirationDateTime;
    }

    public void setExpirationDateTime(DateTime expirationDateTime) {
        this.expirationDateTime = expirationDateTime;
        // Clearing the cache makes the next getLocalExpirationDateTime call convert the new
        // instant instead of returning the old one.
        this.localExpirationDateTime = null;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    /**********************************************************************************************
     ** Utils
     *********************************************************************************************/

    /**
     * Get start date-time according to the server time zone
     * @return local date-time
     */
    public LocalDateTime getLocalStartDateTime() {
        // With no start instant, there is nothing to convert, and callers get null.
        if(startDateTime == null) return null;
        // Converted on the first call and cached until the start date-time is set again.
        if(localStartDateTime == null) localStartDateTime = new LocalDateTime(startDateTime, DateUtils.getServerTimeZone());
        return localStartDateTime;
    }

    /**
     * Get expiration date-time according to the server time zone
     *
     * @return local date-time
     */
    public LocalDateTime getLocalExpirationDateTime() {
        // With no expiration instant, callers get null.
        if(expirationDateTime == null) return null;
        // Converted on the first call and cached until the expiration date-time is set again.
        if(localExpirationDateTime == null) localExpirationDateTime = new LocalDateTime(expirationDateTime, DateUtils.getServerTimeZone());
        return localExpirationDateTime;
    }

    /**********************************************************************************************
     ** Other
     *********************************************************************************************/

    @Override
    public ContentValues getDbContentValues() {
        // Instants are stored as epoch milliseconds; a null instant leaves its key out, so an
        // insert gets the column default and an update leaves the column unchanged.
        ContentValues contentValues = new ContentValues();
        // The string columns are put even when null, so their values overwrite stored ones on
        // update.
        contentValues.put("_id", id);
        if(startDateTime != null) contentValues.put("startDateTime", startDateTime.getMillis());
        if(expirationDateTime != null) contentValues.put("expirationDateTime", expirationDateTime.getMillis());
        contentValues.put("patientId", patientId);
        contentValues.put("studyId", studyId);
        contentValues.put("questionnaireId", questionnaireId);
        return contentValues;
    }

    /**********************************************************************************************
     ** Internal Utils
     *********************************************************************************************/

    private void constructFromContentValues(ContentValues c) {
        // Each field is set only when its column is present and non-null, so missing columns leave
        // the field at null.
        if(c.getAsString("_id") != null)
            id = c.getAsString("_id");

        // getAsLong gives null for an absent key, so the instant stays null; otherwise the epoch
        // millis become a DateTime in the default zone, which keeps the instant but not the zone
        // that JSON parsing gave.
        Long startDateTimeLong = c.getAsLong("startDateTime");
        if(startDateTimeLong != null)
            startDateTime = new DateTime(startDateTimeLong);

        Long endDateTimeLong = c.getAsLong("expirationDateTime");
        if(endDateTimeLong != null)
            expirationDateTime = new DateTime(endDateTimeLong);

        if(c.getAsString("patientId") != null)
            patientId = c.getAsString("patientId");

        if(c.getAsString("studyId") != null)
            studyId = c.getAsString("studyId");

        if(c.getAsString("questionnaireId") != null)
            questionnaireId = c.getAsString("questionnaireId");
    }
}
