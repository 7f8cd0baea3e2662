/*
 * Maps one additional contact between JSON, a cursor row and ContentValues, using the same five
 * column names in both directions. The values carry no id and no site key, so this class alone
 * cannot tie a contact row to its site.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;

/**
 * A further contact person of the site, one row of the "siteAdditionalDetails" table.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SiteUserAdditionalContact extends BaseEntity {

    private String firstName;
    private String lastName;
    private String title;
    private String phone;
    private String email;

    public SiteUserAdditionalContact() {

    }

    /**
     * Reads the cursor's current row, and the cursor must already be on a row. An absent column
     * gives null.
     */
    public SiteUserAdditionalContact(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, values);
        firstName = values.getAsString("firstName");
        lastName = values.getAsString("lastName");
        title = values.getAsString("title");
        phone = values.getAsString("phone");
        email = values.getAsString("email");
    }

    /**
     * Null fields are put as well, so they are written as NULL.
     */
    @Override
    public ContentValues getDbContentValues() {
        ContentValues values = new ContentValues();
        values.put("firstName", firstName);
        values.put("lastName", lastName);
        values.put("title", title);
        values.put("phone", phone);
        values.put("email", email);
        return values;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
