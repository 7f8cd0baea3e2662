/*
 * Maps one site between three forms: JSON through Jackson, a database row read by the Cursor
 * constructor, and ContentValues built by getDbContentValues for writing. Unknown JSON fields are
 * ignored. Reading and writing use the same nineteen column names, so a written row reads back
 * into the same fields. The contact list takes no part in the database mapping and has to be set
 * on its own.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;

import java.util.List;

/**
 * The site the user belongs to, as stored in the "siteDetails" table. Additional contacts are kept
 * in their own table and attached by the DAO.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SiteUser extends BaseEntity {

    /**
     * Uses the JSON key "_id", the same name as the database column, so the server id and the
     * stored id share one key.
     */
    @JsonProperty("_id")
    private String id;
    private String sponsorId;
    private String facilityName;
    private String department;
    private String country;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zipCode;
    private String phone;
    private String timeZone;
    private String sitePrincipalId;
    private String externalSiteId;
    private String studyId;
    private String email;
    private String hours;
    private String siteLink;
    private String additionalInfo;
    /**
     * Jackson can fill this through its setter, but neither the Cursor constructor nor
     * getDbContentValues reads or writes it. A SiteUser built from a cursor therefore has null
     * here until setAdditionalContacts is called.
     */
    private List<SiteUserAdditionalContact> additionalContacts;

    /**
     * Jackson builds instances through this constructor and then fills the fields.
     */
    public SiteUser() {

    }

    /**
     * Reads the row the cursor is currently on, so the caller must move the cursor to a row first.
     * A column missing from the row gives null, because getAsString returns null for an absent
     * key.
     */
    public SiteUser(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, values);
        id = values.getAsString("_id");
        sponsorId = values.getAsString("sponsorId");
        facilityName = values.getAsString("facilityName");
        department = values.getAsString("department");
        country = values.getAsString("country");
        address1 = values.getAsString("address1");
        address2 = values.getAsString("address2");
        city = values.getAsString("city");
        state = values.getAsString("state");
        zipCode = values.getAsString("zipCode");
        phone = values.getAsString("phone");
        timeZone = values.getAsString("timeZone");
        sitePrincipalId = values.getAsString("sitePrincipalId");
        externalSiteId = values.getAsString("externalSiteId");
        studyId = values.getAsString("studyId");
        email = values.getAsString("email");
        hours = values.getAsString("hours");
        siteLink = values.getAsString("siteLink");
        additionalInfo = values.getAsString("additionalInfo");
    }

    /**
     * Every column is put, even when the field is null, so a null field is written as SQL NULL and
     * does not keep an old value.
     */
    @Override
    public ContentValues getDbContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("sponsorId", sponsorId);
        values.put("facilityName", facilityName);
        values.put("department", department);
        values.put("country", country);
        values.put("address1", address1);
        values.put("address2", address2);
        values.put("city", city);
        values.put("state", state);
        values.put("zipCode", zipCode);
        values.put("phone", phone);
        values.put("timeZone", timeZone);
        values.put("sitePrincipalId", sitePrincipalId);
        values.put("externalSiteId", externalSiteId);
        values.put("studyId", studyId);
        values.put("email", email);
        values.put("hours", hours);
        values.put("siteLink", siteLink);
        values.put("additionalInfo", additionalInfo);
        return values;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getHours() {
        return hours;
    }

    public String getSiteLink() {
        return siteLink;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show up in this object.
     */
    public List<SiteUserAdditionalContact> getAdditionalContacts() {
        return additionalContacts;
    }

    public void setAdditionalContacts(List<SiteUserAdditionalContact> additionalContacts) {
        this.additionalContacts = additionalContacts;
    }
}
