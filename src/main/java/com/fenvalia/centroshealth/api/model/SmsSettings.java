/*
 * Carries the SMS enabled state as a string, read from JSON with unknown properties ignored.
 * getDbContentValues returns null, so no database row is produced.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize
public class SmsSettings extends BaseEntity {

    private String smsEnabledState;

    public String getSmsEnabledState() {
        return smsEnabledState;
    }

    public void setSmsEnabledState(String smsEnabledState) {
        this.smsEnabledState = smsEnabledState;
    }

    @Override
    public ContentValues getDbContentValues() {
        return null;
    }

}
