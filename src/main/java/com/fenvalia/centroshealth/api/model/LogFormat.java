/*
 * Holds the fields of one log entry as plain strings, apart from payload. Only level has a getter;
 * the other fields can only be set from outside.
 */
package com.fenvalia.centroshealth.api.model;

import java.io.Serializable;

/**
 * One log entry as written by CustomLoggerLayout, nested under "event" by EventLogFormat.
 */
public class LogFormat implements Serializable {
    /**
     * Already formatted text, not a date type; setDate stores it unchanged.
     */
    private String date;
    private String level;
    /**
     * Java serialization of an entry fails with NotSerializableException if any payload element is
     * not itself Serializable.
     */
    private Object[] payload;
    private String message;
    private String location;
    private String source;
    private String studyId;
    private String siteId;
    private String patientId;
    private String studyProtocolId;
    private String studyPatientId;
    /**
     * A string, not a boolean, so whatever text the caller sets is kept as is.
     */
    private String isJailbroken;
    private String userId;
    private String role;
    private String hardwareVersion;
    private String osVersion;
    private String engageAppVersion;

    /**
     * The only getter, so level is the only field readable through a method.
     */
    public String getLevel() {
        return level;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setPayload(Object[] payload) {
        this.payload = payload;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setStudyProtocolId(String studyProtocolId) {
        this.studyProtocolId = studyProtocolId;
    }

    public void setStudyPatientId(String studyPatientId) {
        this.studyPatientId = studyPatientId;
    }

    public void setIsJailbroken(String isJailbroken) {
        this.isJailbroken = isJailbroken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setEngageAppVersion(String engageAppVersion) {
        this.engageAppVersion = engageAppVersion;
    }
}
