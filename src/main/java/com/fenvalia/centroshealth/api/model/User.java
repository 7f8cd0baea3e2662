/*
 * Holds the signed-in user's profile. Jackson fills it from JSON and skips unknown keys.
 * getDbContentValues flattens most fields, plus two values from settings, into one database row,
 * and the Cursor constructor reads that row back through createFromContentValue.
 * getTranslationLocale turns the stored locale code into a java.util.Locale, falling back to
 * en_US. equals and hashCode compare the same set of fields, so equal users give equal hashes.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.utils.LocaleHelper;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.List;
import java.util.Locale;

/**
 * With ignoreUnknown, JSON keys that have no matching property are dropped instead of failing
 * deserialization.
 */
@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize
public class User extends BaseEntity {
    /**
     * "_id" is both the JSON key and the database column for the id.
     */
    @JsonProperty("_id")
    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String currentSiteId;
    private String phone;
    /**
     * This code goes to the database column "language" and is parsed by getTranslationLocale as
     * lang_COUNTRY or lang_COUNTRY_variant.
     */
    private String localeIsoCode;
    private String currentStudyId;
    private String currentStudyPatientId;
    /**
     * Kept out of JSON, so it only gets a value from setStudies or the "studies" column.
     */
    @JsonIgnore
    private String studies;
    /**
     * The JSON key and the database column are both "isTest".
     */
    @JsonProperty("isTest")
    private boolean test;
    private String currentStudyUri;
    private String uri;
    private String currentStudyDataUri;
    private String currentRecordValuesUrl;
    /**
     * roleId, registered, sites and the rest of settings are not written by getDbContentValues, so
     * a User built from a Cursor has roleId 0, registered false and sites null.
     */
    @JsonProperty("roleId")
    private int roleId;
    @JsonProperty("registered")
    private boolean registered;
    @JsonProperty("sites")
    private List<Site> sites;

    /**
     * Only the time zone and the SMS-confirmed flag of settings reach the database row.
     */
    @JsonProperty("settings")
    private Setting settings;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    /**********************************************************************************************
     ** CONSTRUCTOR
     *********************************************************************************************/

    @SuppressWarnings("unused")
    public User() {}

    /**
     * Fields are filled only from non-null columns of the cursor's row, and settings is always
     * replaced with a new object.
     */
    @SuppressWarnings("unused")
    public User(Cursor cursor) {
        getUserFromCursor(cursor);
    }

    /**********************************************************************************************
     ** GETTERS and SETTERS
     *********************************************************************************************/

    @SuppressWarnings("unused")
    public String getId() {
        return id;
    }
    @SuppressWarnings("unused")
    public void setId(String id) {
        this.id = id;
    }

    @SuppressWarnings("unused")
    public String getFirstName() {
        return firstName;
    }

    @SuppressWarnings("unused")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @SuppressWarnings("unused")
    public String getLastName() {
        return lastName;
    }

    @SuppressWarnings("unused")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @SuppressWarnings("unused")
    public String getEmail() {
        return email;
    }

    @SuppressWarnings("unused")
    public void setEmail(String email) {
        this.email = email;
    }

    @SuppressWarnings("unused")
    public String getCurrentSiteId() {
        return currentSiteId;
    }

    @SuppressWarnings("unused")
    public void setCurrentSiteId(String currentSiteId) {
        this.currentSiteId = currentSiteId;
    }

    @SuppressWarnings("unused")
    public String getLocaleIsoCode() {
        return localeIsoCode;
    }

    @SuppressWarnings("unused")
    public void setLocaleIsoCode(String localeIsoCode) {
        this.localeIsoCode = localeIsoCode;
    }

    @SuppressWarnings("unused")
    public String getPhone() {
        return phone;
    }

    @SuppressWarnings("unused")
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCurrentStudyId() {
        return currentStudyId;
    }

    public void setCurrentStudyId(String currentStudyId) {
        this.currentStudyId = currentStudyId;
    }

    public String getCurrentStudyPatientId() {
        return currentStudyPatientId;
    }

    public void setCurrentStudyPatientId(String currentStudyPatientId) {
        this.currentStudyPatientId = currentStudyPatientId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getCurrentStudyUri() {
        return currentStudyUri;
    }

    public void setCurrentStudyUri(String currentStudyUri) {
        this.currentStudyUri = currentStudyUri;
    }

    public String getCurrentStudyDataUri() {
        return currentStudyDataUri;
    }

    public void setCurrentStudyDataUri(String currentStudyDataUri) {
        this.currentStudyDataUri = currentStudyDataUri;
    }

    public String getStudies() {
        return studies;
    }

    public void setStudies(String studies) {
        this.studies = studies;
    }

    public Setting getSettings() {
        return settings;
    }

    public void setSettings(Setting settings) {
        this.settings = settings;
    }

    @SuppressWarnings("unused")
    public boolean isTest() {
        return test;
    }

    @SuppressWarnings("unused")
    public void setTest(boolean test) {
        this.test = test;
    }

    public String getCurrentRecordValuesUrl() {
        return currentRecordValuesUrl;
    }

    public void setCurrentRecordValuesUrl(String currentRecordValuesUrl) {
        this.currentRecordValuesUrl = currentRecordValuesUrl;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public List<Site> getSites() {
        return sites;
    }

    public void setSites(List<Site> sites) {
        this.sites = sites;
    }

    /**********************************************************************************************
     ** Utils Methods
     *********************************************************************************************/

    @Override
    public ContentValues getDbContentValues() {
        // Column names mostly match field names; the exceptions are "language" for localeIsoCode
        // and "isTest" for test.
        ContentValues cv = new ContentValues();
        // Null strings are put as null, so on update they clear the stored values.
        cv.put("_id", id);
        cv.put("firstName", firstName);
        cv.put("lastName", lastName);
        cv.put("email", email);
        cv.put("currentSiteId", currentSiteId);
        cv.put("language", localeIsoCode);
        cv.put("phone", phone);
        cv.put("currentStudyId", currentStudyId);
        cv.put("currentStudyPatientId", currentStudyPatientId);
        cv.put("studies", studies);
        cv.put("isTest", test);
        cv.put("currentStudyUri", currentStudyUri);
        cv.put("uri", uri);
        cv.put("currentStudyDataUri", currentStudyDataUri);
        cv.put("currentRecordValuesUrl", currentRecordValuesUrl);
        // With no settings, the time zone and SMS columns are left out of the row rather than
        // written as null.
        if(settings != null) {
            cv.put("timeZone", settings.getTimeZone());
            cv.put("isSmsPhoneNumberConfirmed", settings.isSmsPhoneNumberConfirmed());
        }
        return cv;
    }

    /**
     * Worked cases: "pt_BR" gives pt/BR; a three-part code gives lang/country/variant, and the
     * country is dropped when LocaleHelper.countryNotRequired(lang, variant) is true; null, "de"
     * without an underscore, or four or more parts give en_US.
     */
    public Locale getTranslationLocale() {
        String country;
        String lang;
        String variant = "";

        String languageCode = this.getLocaleIsoCode();
        if(languageCode != null && languageCode.contains("_")) {
            // String.split drops trailing empty parts, so "en_" yields one element and falls back
            // to en_US, while "_US" yields an empty language with country US.
            String[] localeArr = languageCode.split("_");
            if (localeArr.length == 2) {
                lang = localeArr[0];
                country = localeArr[1];
            } else if (localeArr.length == 3) {
                lang = localeArr[0];
                country = localeArr[1];
                variant = localeArr[2];
                if(LocaleHelper.countryNotRequired(lang, variant)) {
                    country = "";
                }
            } else {
                lang = "en";
                country = "US";
            }
        } else {
            lang = "en";
            country = "US";
        }
        // variant stays "" except in the three-part case.
        return new Locale(lang, country, variant);
    }

    /**********************************************************************************************
     ** Private Methods
     *********************************************************************************************/

    private void getUserFromCursor(Cursor cursor) {
        // The row is copied into ContentValues first so that the getAs* lookups below can tell
        // absent or null columns from present ones.
        ContentValues contentValues = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, contentValues);
        createFromContentValue(contentValues);
    }

    private void createFromContentValue(ContentValues cv) {
        // Each field is overwritten only by a non-null column, so absent columns keep the field
        // defaults.
        if(cv.getAsString("_id") != null) {
            this.id = cv.getAsString("_id");
        }
        if(cv.getAsString("firstName") != null) {
            this.firstName = cv.getAsString("firstName");
        }
        if(cv.getAsString("lastName") != null) {
            this.lastName = cv.getAsString("lastName");
        }
        if(cv.getAsString("email") != null) {
            this.email = cv.getAsString("email");
        }
        if(cv.getAsString("currentSiteId") != null) {
            this.currentSiteId = cv.getAsString("currentSiteId");
        }
        if(cv.getAsString("language") != null) {
            this.localeIsoCode = cv.getAsString("language");
        }
        if(cv.getAsString("phone") != null) {
            this.phone = cv.getAsString("phone");
        }
        if(cv.getAsString("currentStudyId") != null) {
            this.currentStudyId = cv.getAsString("currentStudyId");
        }
        if(cv.getAsString("currentStudyPatientId") != null) {
            this.currentStudyPatientId = cv.getAsString("currentStudyPatientId");
        }
        if(cv.getAsString("studies") != null) {
            this.studies = cv.getAsString("studies");
        }
        if(cv.getAsBoolean("isTest") != null) {
            this.setTest(cv.getAsBoolean("isTest"));
        }
        if(cv.getAsString("currentStudyUri") != null) {
            this.currentStudyUri = cv.getAsString("currentStudyUri");
        }
        if(cv.getAsString("uri") != null) {
            this.uri = cv.getAsString("uri");
        }
        if(cv.getAsString("currentStudyDataUri") != null) {
            this.currentStudyDataUri = cv.getAsString("currentStudyDataUri");
        }
        if(cv.getAsString("currentRecordValuesUrl") != null) {
            this.currentRecordValuesUrl = cv.getAsString("currentRecordValuesUrl");
        }
        // settings is created even when both columns are null, so a User loaded from a Cursor
        // never has null settings, unlike one parsed from JSON without them.
        this.settings = new Setting();
        if(cv.getAsString("timeZone") != null) {
            this.settings.setTimeZone(cv.getAsString("timeZone"));
        }
        if(cv.getAsBoolean("isSmsPhoneNumberConfirmed") != null) {
            this.settings.setSmsPhoneNumberConfirmed(cv.getAsBoolean("isSmsPhoneNumberConfirmed"));
        }
    }

    /**********************************************************************************************
     ** Overrides
     *********************************************************************************************/

    @Override
    public boolean equals(Object o) {
        // roleId and sites are not compared, so users that differ only in those fields are equal.
        if (this == o) return true;
        // The getClass test means an instance of a subclass is never equal to a plain User.
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        if (registered != user.registered) return false;
        if (test != user.test) return false;
        if (currentRecordValuesUrl != null ? !currentRecordValuesUrl.equals(user.currentRecordValuesUrl) : user.currentRecordValuesUrl != null)
            return false;
        if (currentSiteId != null ? !currentSiteId.equals(user.currentSiteId) : user.currentSiteId != null)
            return false;
        if (currentStudyDataUri != null ? !currentStudyDataUri.equals(user.currentStudyDataUri) : user.currentStudyDataUri != null)
            return false;
        if (currentStudyId != null ? !currentStudyId.equals(user.currentStudyId) : user.currentStudyId != null)
            return false;
        if (currentStudyPatientId != null ? !currentStudyPatientId.equals(user.currentStudyPatientId) : user.currentStudyPatientId != null)
            return false;
        if (currentStudyUri != null ? !currentStudyUri.equals(user.currentStudyUri) : user.currentStudyUri != null)
            return false;
        if (email != null ? !email.equals(user.email) : user.email != null) return false;
        if (firstName != null ? !firstName.equals(user.firstName) : user.firstName != null)
            return false;
        if (id != null ? !id.equals(user.id) : user.id != null) return false;
        if (localeIsoCode != null ? !localeIsoCode.equals(user.localeIsoCode) : user.localeIsoCode != null)
            return false;
        if (lastName != null ? !lastName.equals(user.lastName) : user.lastName != null)
            return false;
        if (phone != null ? !phone.equals(user.phone) : user.phone != null) return false;
        // Settings are compared with Setting.equals, so its rules decide whether the settings
        // match.
        if (settings != null ? !settings.equals(user.settings) : user.settings != null) return false;
        if (studies != null ? !studies.equals(user.studies) : user.studies != null) return false;
        // The last ternary is negated, so the result is true only when the uri values match, null
        // included.
        return !(uri != null ? !uri.equals(user.uri) : user.uri != null);

    }

    @Override
    public int hashCode() {
        // The hash uses the 17 fields that equals compares, each folded with multiplier 31, nulls
        // as 0 and booleans as 1 or 0, which keeps the two consistent.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (currentSiteId != null ? currentSiteId.hashCode() : 0);
        result = 31 * result + (localeIsoCode != null ? localeIsoCode.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (currentStudyId != null ? currentStudyId.hashCode() : 0);
        result = 31 * result + (currentStudyPatientId != null ? currentStudyPatientId.hashCode() : 0);
        result = 31 * result + (studies != null ? studies.hashCode() : 0);
        result = 31 * result + (test ? 1 : 0);
        result = 31 * result + (currentStudyUri != null ? currentStudyUri.hashCode() : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (currentStudyDataUri != null ? currentStudyDataUri.hashCode() : 0);
        result = 31 * result + (currentRecordValuesUrl != null ? currentRecordValuesUrl.hashCode() : 0);
        result = 31 * result + (settings != null ? settings.hashCode() : 0);
        result = 31 * result + (registered ? 1 : 0);
        return result;
    }
}
