/*
 * Holds the token record the server returns: the token string with its scope and expiry, plus
 * patient and study identifiers. All values stay as raw strings, and nothing here parses the
 * expiry or checks that fields are set, so any JSON field that is missing is simply null. The
 * login code reads studyCode and studyPatientId from it.
 */
package com.fenvalia.centroshealth.auth.data.remote.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unknown JSON fields are dropped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Token implements Serializable {

    @JsonProperty("scope")
    private String scope;

    @JsonProperty("token")
    private String token;

    /**
     * Kept as the server's text; callers must parse it themselves before comparing times.
     */
    @JsonProperty("expirationDate")
    private String expirationDate;

    @JsonProperty("patientId")
    private String patientId;

    /**
     * The JSON key is "_id", not "id"; changing this annotation would leave the field null.
     */
    @JsonProperty("_id")
    private String id;

    @JsonProperty("studyIndexId")
    private String studyIndexId;

    @JsonProperty("studyStateId")
    private String studyStateId;

    /**
     * Used by LoginWithPatientId to request a login token and by the view model to prefill the
     * study code.
     */
    @JsonProperty("studyCode")
    private String studyCode;

    @JsonProperty("studyStateType")
    private String studyStateType;

    @JsonProperty("studyPatientId")
    private String studyPatientId;

    /**
     * Has no JsonProperty; with default Jackson settings it is still bound through its getter and
     * setter under the name "applicationTypes".
     */
    private String applicationTypes;


    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStudyIndexId() {
        return studyIndexId;
    }

    public void setStudyIndexId(String studyIndexId) {
        this.studyIndexId = studyIndexId;
    }

    public String getStudyStateId() {
        return studyStateId;
    }

    public void setStudyStateId(String studyStateId) {
        this.studyStateId = studyStateId;
    }

    public String getStudyCode() {
        return studyCode;
    }

    public void setStudyCode(String studyCode) {
        this.studyCode = studyCode;
    }

    public String getStudyStateType() {
        return studyStateType;
    }

    public void setStudyStateType(String studyStateType) {
        this.studyStateType = studyStateType;
    }

    public String getStudyPatientId() {
        return studyPatientId;
    }

    public void setStudyPatientId(String studyPatientId) {
        this.studyPatientId = studyPatientId;
    }


    public String getApplicationTypes() {
        return applicationTypes;
    }

    public void setApplicationTypes(String applicationTypes) {
        this.applicationTypes = applicationTypes;
    }

}
