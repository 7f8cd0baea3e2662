/*
 * Maps a row of status display flags between an Android Cursor and ContentValues. The Cursor
 * constructor reads the id and four integer columns, treating any non-zero value as true.
 * getDbContentValues writes the same five column names back, so a written row can be read again by
 * the constructor. Equality and hashing use only the four flags and ignore id.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

public class StatusConfig extends BaseEntity {

    private boolean showStudyProgress;
    private boolean showTaskCompletion;
    private boolean showMedicalAdherence;
    private boolean hideStudyProgressTotalDays;
    private String  id;


    /**
     * Expects the cursor to be positioned on a row holding the columns "_id", "showStudyProgress",
     * "showTaskCompletion", "showMedicalAdherence" and "hideStudyProgressTotalDays".
     */
    public StatusConfig(Cursor c) {

        this.id = c.getString(c.getColumnIndex("_id"));
        // Any non-zero integer reads as true; for example, a stored 1 or 2 sets the flag, and 0
        // clears it.
        this.showStudyProgress = c.getInt(c.getColumnIndex(("showStudyProgress"))) != 0;
        this.showTaskCompletion = c.getInt(c.getColumnIndex(("showTaskCompletion"))) != 0;
        this.showMedicalAdherence = c.getInt(c.getColumnIndex(("showMedicalAdherence"))) != 0;
        this.hideStudyProgressTotalDays = c.getInt(c.getColumnIndex(("hideStudyProgressTotalDays"))) != 0 ;
    }


    /**
     * Leaves every flag false and id null until setters are called.
     */
    public StatusConfig() {

    }


    @Override
    public ContentValues getDbContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", getId());
        // Boolean values are put as Booleans, while the Cursor constructor reads these columns
        // back with getInt.
        contentValues.put("showStudyProgress", shouldShowStudyProgress());
        contentValues.put("showTaskCompletion", shouldShowTaskCompletion());
        contentValues.put("showMedicalAdherence", shouldShowMedicalAdherence());
        contentValues.put("hideStudyProgressTotalDays", shouldHideStudyProgressTotalDays());
        return contentValues;


    }



    public boolean shouldShowStudyProgress() {
        return showStudyProgress;
    }

    public void setShowStudyProgress(boolean showStudyProgress) {
        this.showStudyProgress = showStudyProgress;
    }

    public boolean shouldShowTaskCompletion() {
        return showTaskCompletion;
    }

    public void setShowTaskCompletion(boolean showTaskCompletion) {
        this.showTaskCompletion = showTaskCompletion;
    }

    public boolean shouldHideStudyProgressTotalDays() {
        return hideStudyProgressTotalDays;
    }

    public void setHideStudyProgressTotalDays(boolean hideStudyProgressTotalDays) {
        this.hideStudyProgressTotalDays = hideStudyProgressTotalDays;
    }

    public boolean shouldShowMedicalAdherence() {
        return showMedicalAdherence;
    }

    public void setShowMedicalAdherence(boolean showMedicalAdherence) {
        this.showMedicalAdherence = showMedicalAdherence;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares only the four flags, so two configs with different ids but identical flags are
        // equal.
        if (o == null || getClass() != o.getClass()) return false;

        StatusConfig that = (StatusConfig) o;

        if (showStudyProgress != that.showStudyProgress) return false;
        if (showTaskCompletion != that.showTaskCompletion) return false;
        if (hideStudyProgressTotalDays != that.hideStudyProgressTotalDays) return false;
        if (showMedicalAdherence != that.showMedicalAdherence) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four flags that equals compares, keeping equal objects at equal
        // hashes; for example, only showStudyProgress set gives 1, then 31, 961 and finally 29791.
        int result = (showStudyProgress ? 1 : 0);
        result = 31 * result + (showTaskCompletion ? 1 : 0);
        result = 31 * result + (showMedicalAdherence ? 1 : 0);
        result = 31 * result + (hideStudyProgressTotalDays ? 1 : 0);
        return result;
    }
}
