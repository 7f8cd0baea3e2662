/*
 * Value object for a calendar entry: subject, description, the id of the target calendar, and a
 * list of notifications bound to the JSON key "notifications". Equality and hashing compare all
 * four fields. getDbContentValues returns null, so this type provides no database row form.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CalendarDayEvent extends BaseEntity {

    private String subject;
    private String description;
    private String nativeCalendarId;
    @JsonProperty("notifications")
    private List<VisitNotifications> notifications;

    public List<VisitNotifications> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<VisitNotifications> notifications) {
        this.notifications = notifications;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNativeCalendarId() {
        return nativeCalendarId;
    }

    public void setNativeCalendarId(String calendarId) {
        this.nativeCalendarId = calendarId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CalendarDayEvent that = (CalendarDayEvent) o;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (nativeCalendarId != null ? !nativeCalendarId.equals(that.nativeCalendarId) : that.nativeCalendarId != null)
            return false;
        // List equality depends on element order and on VisitNotifications.equals. If that class
        // keeps Object's equals, two lists match only when they hold the same instances.
        if (notifications != null ? !notifications.equals(that.notifications) : that.notifications != null)
            return false;
        if (subject != null ? !subject.equals(that.subject) : that.subject != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, combined with multiplier 31 and 0 for null. The
        // notifications list contributes its own element-based hash.
        int result = subject != null ? subject.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (nativeCalendarId != null ? nativeCalendarId.hashCode() : 0);
        result = 31 * result + (notifications != null ? notifications.hashCode() : 0);

        return result;
    }

    @Override
    public ContentValues getDbContentValues() {
        return null;
    }
}
