/*
 * Stores the user's timezone and whether the SMS phone number is confirmed. Unknown JSON
 * properties are ignored. It defines equality on just those two fields, and returns no database
 * row.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize
public class Setting extends BaseEntity {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Setting setting = (Setting) o;

        if (smsPhoneNumberConfirmed != setting.smsPhoneNumberConfirmed) return false;
        if (timeZone != null ? !timeZone.equals(setting.timeZone) : setting.timeZone != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals; for example, a null timeZone with a confirmed
        // number gives 31*0+1 = 1.
        int result = timeZone != null ? timeZone.hashCode() : 0;
        result = 31 * result + (smsPhoneNumberConfirmed ? 1 : 0);
        return result;
    }

    @JsonProperty("isSmsPhoneNumberConfirmed")
    private boolean smsPhoneNumberConfirmed;

    private String timeZone;

    public boolean isSmsPhoneNumberConfirmed() {
        return smsPhoneNumberConfirmed;
    }

    public void setSmsPhoneNumberConfirmed(boolean smsPhoneNumberConfirmed) {
        this.smsPhoneNumberConfirmed = smsPhoneNumberConfirmed;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public ContentValues getDbContentValues() {
        return null;
    }
}
