/*
 * Holds a notification record for a patient event: relative timing fields (isAfterEvent,
 * timeScale, time), an absolute dateTime, a status, a template content id and a local push
 * message. It moves between three shapes: JSON through Jackson annotations, a database row through
 * the Cursor constructor, and ContentValues through getDbContentValues. Loading copies the cursor
 * into ContentValues via DatabaseHelper, then createFromContentValue copies each non-null column
 * into a field. The dateTime also feeds a cached LocalDateTime in the server zone, which
 * setDateTime resets. Equality and hashing cover only nine timing and content fields, not the ids
 * or the prototype flag.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, so extra server fields
 * don't break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize
public class PatientEventNotification extends BaseEntity {
    private String notificationType;
    /**
     * Kept out of JSON; it travels only through the _id column, written in getDbContentValues and
     * read back in createFromContentValue.
     */
    @JsonIgnore
    private String id;
    private boolean isAfterEvent;
    private String timeScale;
    private int time;
    private boolean sendEvenIfCompleted;
    private DateTime dateTime;
    private String status;
    private String templateContentId;
    /**
     * Kept out of JSON and not put into getDbContentValues; it is filled only by setPatientEventId
     * or by a positive patientEventId column when loading from a cursor, and stays 0 otherwise.
     */
    @JsonIgnore
    private int patientEventId;
    private String localPushNotificationMessage;
    /**
     * Kept out of JSON, stored as integer 1 or 0 in the isPrototype column, and excluded from
     * equals and hashCode, so a prototype and a normal instance with the same content compare
     * equal.
     */
    @JsonIgnore
    private boolean isPrototype;

    /**
     * Fills fields from the row through getPatientEventNotification; null columns keep the field
     * defaults, except localPushNotificationMessage, which becomes an empty string.
     */
    public PatientEventNotification(Cursor cursor) {
        getPatientEventNotification(cursor);
    }

    public PatientEventNotification() {

    }

    public String getNotificationType() {
        return this.notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ContentValues getDbContentValues() {
        // Builds the column map for saving: isAfterEvent and sendEvenIfCompleted are put as
        // Boolean values, while isPrototype is converted to 1 or 0 explicitly. patientEventId and
        // the cached localDateTime are not written.
        ContentValues values = new ContentValues();
        values.put("notificationType", notificationType);
        values.put("isAfterEvent", isAfterEvent);
        values.put("timeScale", timeScale);
        values.put("time", time);
        values.put("sendEvenIfCompleted", sendEvenIfCompleted);
        // A null dateTime leaves the column out of the map instead of putting null; otherwise it
        // is stored as epoch milliseconds, e.g. an instant 1000 ms after the epoch is saved as
        // 1000L and rebuilt by new DateTime(1000L) when read.
        if (dateTime != null) {
            values.put("dateTime", dateTime.getMillis());
        }
        values.put("status", status);
        values.put("templateContentId", templateContentId);
        values.put("localPushNotificationMessage", localPushNotificationMessage);
        values.put("_id", id);
        values.put("isPrototype", isPrototype ? 1 : 0);
        return values;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return true if it is after event
     */
    @JsonIgnore
    public boolean isAfterEvent() {
        return isAfterEvent;
    }

    public void setAfterEvent(boolean afterEvent) {
        isAfterEvent = afterEvent;
    }

    public String getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(String timeScale) {
        this.timeScale = timeScale;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isSendEvenIfCompleted() {
        return sendEvenIfCompleted;
    }

    public void setSendEvenIfCompleted(boolean sendEvenIfCompleted) {
        this.sendEvenIfCompleted = sendEvenIfCompleted;
    }

    /**
     * Cache of dateTime in the server time zone, kept out of JSON and derived on demand by
     * getLocalDateTime.
     */
    @JsonIgnore
    private LocalDateTime localDateTime;

    // Lazily converts the event time into the server time zone
    public LocalDateTime getLocalDateTime() {
        // A null dateTime always yields null, even if setLocalDateTime stored a value, so the
        // cache only counts alongside a dateTime.
        if (dateTime == null) {
            return null;
        }
        if (localDateTime == null) {
            // Computed once per dateTime: the instant becomes wall-clock fields in the zone from
            // DateUtils.getServerTimeZone, and later calls reuse it until setDateTime clears it.
            localDateTime = new LocalDateTime(dateTime, DateUtils.getServerTimeZone());
        }
        return localDateTime;
    }

    public void setLocalDateTime(LocalDateTime localDateTime) {
        this.localDateTime = localDateTime;
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
        // Clears the cache so the next getLocalDateTime recomputes from the new instant; without
        // this, the local time of the previous dateTime would be returned.
        this.localDateTime = null;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTemplateContentId() {
        return templateContentId;
    }

    public void setTemplateContentId(String templateContentId) {
        this.templateContentId = templateContentId;
    }

    public String getLocalPushNotificationMessage() {
        return localPushNotificationMessage;
    }

    public void setLocalPushNotificationMessage(String localPushNotificationMessage) {
        this.localPushNotificationMessage = localPushNotificationMessage;
    }

    @Override
    public int hashCode() {
        // Folds the same nine fields that equals compares, multiplying by 31 at each step and
        // using 0 for nulls and 1 or 0 for booleans. For example, with time 1 and every other
        // field null or false, four more fields follow time, so the result is 31^4 = 923521.
        int result = notificationType != null ? notificationType.hashCode() : 0;
        result = 31 * result + (isAfterEvent ? 1 : 0);
        result = 31 * result + (timeScale != null ? timeScale.hashCode() : 0);
        result = 31 * result + time;
        result = 31 * result + (sendEvenIfCompleted ? 1 : 0);
        result = 31 * result + (dateTime != null ? dateTime.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (templateContentId != null ? templateContentId.hashCode() : 0);
        result = 31 * result + (localPushNotificationMessage != null ? localPushNotificationMessage.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing runtime classes means a subclass instance never equals a plain
        // PatientEventNotification, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        PatientEventNotification that = (PatientEventNotification) o;

        // Primitive fields are checked first, then each object field with a null-safe comparison
        // in which two nulls count as equal.
        if (isAfterEvent != that.isAfterEvent) return false;
        if (sendEvenIfCompleted != that.sendEvenIfCompleted) return false;
        if (time != that.time) return false;
        if (dateTime != null ? !dateTime.equals(that.dateTime) : that.dateTime != null) return false;
        if (localPushNotificationMessage != null ? !localPushNotificationMessage.equals(that.localPushNotificationMessage) : that.localPushNotificationMessage != null)
            return false;
        if (notificationType != null ? !notificationType.equals(that.notificationType) : that.notificationType != null)
            return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (templateContentId != null ? !templateContentId.equals(that.templateContentId) : that.templateContentId != null)
            return false;
        return timeScale != null ? timeScale.equals(that.timeScale) : that.timeScale == null;

    }

    /**
     * Widens clone to public and delegates to the superclass; a CloneNotSupportedException from
     * there reaches the caller.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private void getPatientEventNotification(Cursor cursor) {
        ContentValues values = new ContentValues();
        // The row is copied into ContentValues first so createFromContentValue can read typed
        // values by column name.
        DatabaseHelper.cursorRowToContentValues(cursor, values);
        createFromContentValue(values);
    }

    private void createFromContentValue(ContentValues values) {
        // Only a positive id is taken; a null, 0 or negative column leaves patientEventId at its
        // default 0.
        Integer eventId = values.getAsInteger("patientEventId");
        if (eventId != null && eventId > 0)
            patientEventId = eventId;

        String tempId = values.getAsString("_id");
        if (tempId != null) {
            setId(tempId);
        }

        String notificationType = values.getAsString("notificationType");
        if (notificationType != null) {
            this.notificationType = notificationType;
        }

        // Booleans are stored as integers: exactly 1 means true, any other number false, and a
        // null column leaves the field false.
        Integer isEventORTreatment = values.getAsInteger("isAfterEvent");
        if (isEventORTreatment != null)
            setAfterEvent(isEventORTreatment == 1);

        String timescale = values.getAsString("timeScale");
        if (timescale != null) {
            this.timeScale = timescale;
        }

        Integer notificationTime = values.getAsInteger("time");
        if (notificationTime != null)
            setTime(notificationTime);

        Integer sendIfCompleted = values.getAsInteger("sendEvenIfCompleted");
        if (sendIfCompleted != null)
            setSendEvenIfCompleted(sendIfCompleted == 1);

        // Epoch milliseconds become a DateTime in the default zone. The field is assigned
        // directly, skipping setDateTime's cache reset, but the cache is still null because this
        // runs only from the Cursor constructor.
        Long dtTime = values.getAsLong("dateTime");
        if (dtTime != null)
            this.dateTime = new DateTime(dtTime);

        String dtStatus = values.getAsString("status");
        if (dtStatus != null) {
            this.status = dtStatus;
        }

        String contentId = values.getAsString("templateContentId");
        if (contentId != null)
            this.templateContentId = contentId;

        String localMsg = values.getAsString("localPushNotificationMessage");
        // TextUtils.isEmpty is true for both null and an empty string, so after loading the
        // message is never null; a missing column yields an empty string.
        if (TextUtils.isEmpty(localMsg)) {
            localPushNotificationMessage = "";
        } else {
            this.localPushNotificationMessage = localMsg;
        }

        // 1 marks a prototype, any other number clears it, and null keeps the default false.
        Integer isPrototype = values.getAsInteger("isPrototype");
        if (isPrototype != null) {
            this.isPrototype = isPrototype == 1;
        }
    }

    public int getPatientEventId() {
        return patientEventId;
    }

    public void setPatientEventId(int patientEventId) {
        this.patientEventId = patientEventId;
    }

    @JsonIgnore
    public boolean isPrototype() {
        return isPrototype;
    }

    public void setPrototype(boolean prototype) {
        isPrototype = prototype;
    }
}
