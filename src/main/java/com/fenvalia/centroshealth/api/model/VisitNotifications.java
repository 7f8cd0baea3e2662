package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;

/**
 * One reminder of a visit's calendar event: time is a whole number of the timeScale unit ("hours"
 * or "days") before the visit. Stored in visitNotifications under the visit's _id.
 */
public class VisitNotifications extends BaseEntity {

    private String timeScale;
    private String time;

    public VisitNotifications() {
    }

    /**
     * Reads the cursor's current row of the visitNotifications table.
     */
    public VisitNotifications(Cursor cursor, boolean fromDatabase) {
        ContentValues values = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, values);
        timeScale = values.getAsString("timeScale");
        time = values.getAsString("time");
    }

    public String getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(String timeScale) {
        this.timeScale = timeScale;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VisitNotifications that = (VisitNotifications) o;

        if (timeScale != null ? !timeScale.equals(that.timeScale) : that.timeScale != null) return false;
        return time != null ? time.equals(that.time) : that.time == null;
    }

    @Override
    public int hashCode() {
        int result = timeScale != null ? timeScale.hashCode() : 0;
        return 31 * result + (time != null ? time.hashCode() : 0);
    }

    @Override
    public ContentValues getDbContentValues() {
        ContentValues values = new ContentValues();
        values.put("timeScale", timeScale);
        values.put("time", time);
        return values;
    }
}
