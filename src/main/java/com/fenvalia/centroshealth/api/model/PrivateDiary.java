/*
 * Represents a diary entry tied to a questionnaire and a patient, with completion and edit
 * timestamps, a title and a free-text flag. A new entry takes its patientId from the current user
 * in the app's event-change state, while one built from a Cursor takes every value from the row
 * instead. Rows are read by copying the cursor into ContentValues and then into fields.
 * getDbContentValues writes them back, with dates as epoch milliseconds and the free-text flag as
 * 1 or 0.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;

import org.joda.time.DateTime;

public class PrivateDiary extends BaseEntity {

    /**
     * Loaded from the _id column but not put by getDbContentValues, so saving never writes the id.
     */
    private int id;
    private DateTime completedDate;
    private DateTime editedDate;
    private String title;
    private String questionnaireId;
    private String patientId;
    private boolean freeTextQuestionnaire;

    public boolean isFreeTextQuestionnaire() {
        return freeTextQuestionnaire;
    }

    public void setFreeTextQuestionnaire(boolean freeTextQuestionnaire) {
        this.freeTextQuestionnaire = freeTextQuestionnaire;
    }

    /**
     * Read from and written to the questionnaireInstanceId column under the same name.
     */
    private String questionnaireInstanceId;

    /**
     * Looks up the current user through CentrosHealth.getEventChangeManager().getState().getUser()
     * at construction, so that state must already hold a user when a new diary is created.
     */
    public PrivateDiary() {
        this.patientId = CentrosHealth.getEventChangeManager().getState().getUser().getId();
    }

    /**
     * Does not run the no-argument constructor, so patientId comes only from the row and stays
     * null if that column is null.
     */
    public PrivateDiary(Cursor cursor) {
        getPrivateDiaryFromCursor(cursor);
    }

    private void getPrivateDiaryFromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, values);
        createFromContentValue(values);
    }

    /**
     * Each column is copied only when non-null, so null columns keep Java defaults: 0 for id, null
     * for dates and strings, false for the flag.
     */
    private void createFromContentValue(ContentValues values) {
        Integer tempId = values.getAsInteger("_id");
        if (tempId != null)
            this.id = tempId;
        Long compDate = values.getAsLong("completedDate");
        if (compDate != null)
            this.completedDate = new DateTime(compDate);
        Long edDate = values.getAsLong("editedDate");
        if (edDate != null)
            this.editedDate = new DateTime(edDate);
        String pdTitle = values.getAsString("title");
        if (pdTitle != null)
            this.title = pdTitle;
        String qId = values.getAsString("questionnaireId");
        if (qId != null)
            this.questionnaireId = qId;
        String pId = values.getAsString("questionnaireInstanceId");
        if (pId != null) {
            this.questionnaireInstanceId = pId;
        }
        // The column is named isFreeTextPrivateDiary rather than after the field; 1 means free
        // text, any other number means not.
        Integer isPrivateDiaryFreeTextQuestionnaire = values.getAsInteger("isFreeTextPrivateDiary");
        if (isPrivateDiaryFreeTextQuestionnaire != null) {
            this.setFreeTextQuestionnaire(isPrivateDiaryFreeTextQuestionnaire == 1);
        }
        String patientId = values.getAsString("patientId");
        if (patientId != null) {
            this.patientId = patientId;
        }
    }

    @Override
    public ContentValues getDbContentValues() {
        ContentValues values = new ContentValues();
        // Null dates are left out of the map; set ones are stored as epoch milliseconds and
        // restored with new DateTime(millis) on load.
        if (completedDate != null) {
            values.put("completedDate", completedDate.getMillis());
        }
        if (editedDate != null) {
            values.put("editedDate", editedDate.getMillis());
        }
        values.put("title", title);
        values.put("questionnaireId", questionnaireId);
        values.put("patientId", patientId);
        values.put("questionnaireInstanceId", questionnaireInstanceId);
        values.put("isFreeTextPrivateDiary", freeTextQuestionnaire ? 1 : 0);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public DateTime getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(DateTime completedDate) {
        this.completedDate = completedDate;
    }

    public DateTime getEditedDate() {
        return editedDate;
    }

    public void setEditedDate(DateTime editedDate) {
        this.editedDate = editedDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public String getQuestionnaireInstanceId() {
        return questionnaireInstanceId;
    }

    public void setQuestionnaireInstanceId(String questionnaireInstanceId) {
        this.questionnaireInstanceId = questionnaireInstanceId;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
