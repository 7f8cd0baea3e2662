/*
 * Request body for moving a patient from one auth mechanism to another, where only the password
 * varies between instances.
 */
package com.fenvalia.centroshealth.auth.data.remote.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MigrateToNewAuthenticationMechanismRequest {

    private static final String EMAIL_PASSWORD = "emailPassword";
    private static final String STUDY_PATIENT_ID = "studyPatientIdPin";

    @JsonProperty("scope")
    private String scope;

    @JsonProperty("from")
    private String from;

    @JsonProperty("to")
    private String to;

    @JsonProperty("password")
    private String password;

    /**
     * Every instance gets scope "patient", from "emailPassword" and to "studyPatientIdPin", so
     * passing "x" yields those three values plus password "x".
     */
    public MigrateToNewAuthenticationMechanismRequest(String password) {
        this.scope = "patient";
        this.from = EMAIL_PASSWORD;
        this.to = STUDY_PATIENT_ID;
        this.password = password;
    }

    public String getScope() {
        return scope;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getPassword() {
        return password;
    }
}
