/*
 * Holds metadata for a content file: an approval flag, a file name, an internal name, a URI and a
 * default-language file name. Each has a plain getter and setter, and getDbContentValues returns
 * null, so the class offers no database row form.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;

public class ContentFile extends BaseEntity {

    private boolean isApproved;
    private String fileName;
    private String internalName;
    private String fileUri;
    private String defaultLanguageFileName;

    /**
     * Leaves all strings null and isApproved false until setters fill them.
     */
    public ContentFile() {

    }

    public ContentFile(Cursor c) {
        getContentFromCursor(c);
    }

    private void getContentFromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, values);
        createFromContentValue(values);
    }

    private void createFromContentValue(ContentValues values) {

    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public boolean isApproved() {
        return isApproved;
    }

    /**
     * The boolean field is named isApproved, but its accessors are isApproved and setApproved.
     */
    public void setApproved(boolean isApproved) {
        this.isApproved = isApproved;
    }

    public String getDefaultLanguageFileName() {
        return defaultLanguageFileName;
    }

    public void setDefaultLanguageFileName(String defaultLanguageFileName) {
        this.defaultLanguageFileName = defaultLanguageFileName;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    @Override
    public ContentValues getDbContentValues() {
        return null;
    }
}
