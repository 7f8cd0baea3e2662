/*
 * Wraps a single code string. The code can be set directly, read from a cursor row's "code"
 * column, or written back as ContentValues under that same key, so a value round-trips through one
 * column name. Equality and hashing depend on code alone.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;

public class EnabledTools extends BaseEntity {

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String code;

    public EnabledTools() {

    }

    public EnabledTools(String code) {
        setCode(code);
    }

    public EnabledTools(Cursor cursor) {
        getToolsFromCursor(cursor);
    }

    private void getToolsFromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, values);
        createFromContentValue(values);
    }

    private void createFromContentValue(ContentValues values) {
        // A null code column leaves the field unchanged, which after construction means null.
        if (values.getAsString("code") != null) {
            this.code = values.getAsString("code");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EnabledTools that = (EnabledTools) o;

        // Compares through that.getCode(), which returns the same field that the other instance's
        // equals would read.
        if (code != null ? !code.equals(that.getCode()) : that.getCode() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public ContentValues getDbContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("code", this.code);
        return contentValues;
    }

}
