/*
 * Represents one calendar row read from a cursor. The constructor copies the current row into
 * ContentValues and picks out the _id, name, account_name and account_type columns. Equality and
 * hashing use all four fields, so two instances read from identical rows compare equal. toString
 * returns only the display name.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;

public class AndroidCalendar {

    private String displayName;
    private String id;
    private String accountName;
    private String accountType;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * All four fields take part, each compared with null-safe equals. Two calendars with the same
     * id but different names are therefore unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AndroidCalendar that = (AndroidCalendar) o;

        if (accountName != null ? !accountName.equals(that.accountName) : that.accountName != null)
            return false;
        if (accountType != null ? !accountType.equals(that.accountType) : that.accountType != null)
            return false;
        if (displayName != null ? !displayName.equals(that.displayName) : that.displayName != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines id, displayName, accountName and accountType with multiplier 31, with a null
        // field adding 0. This matches the fields that equals compares.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (accountName != null ? accountName.hashCode() : 0);
        result = 31 * result + (accountType != null ? accountType.hashCode() : 0);
        return result;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Reads whichever row the cursor is positioned on at the time of the call.
     */
    public AndroidCalendar(Cursor calendarCursor) {
        getAndroidCalendarFromCursor(calendarCursor);
    }

    private void getAndroidCalendarFromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, values);
        createFromContentValue(values);
    }

    private void createFromContentValue(ContentValues values) {
        String val;
        // _id is copied whenever it is non-null, even if empty.
        if ((val = values.getAsString("_id")) != null) {
            this.id = val;
        }

        // Name and account columns are skipped when null or empty, so those fields stay null. For
        // example, a row with name "" yields a null displayName.
        if (!TextUtils.isEmpty(val = values.getAsString("name"))) {
            this.displayName = val;
        }

        if (!TextUtils.isEmpty(val = values.getAsString("account_name"))) {
            this.accountName = val;
        }

        if (!TextUtils.isEmpty(val = values.getAsString("account_type"))) {
            this.accountType = val;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * Returns null when no name was read or set.
     */
    @Override
    public String toString() {
        return this.displayName;
    }

}
