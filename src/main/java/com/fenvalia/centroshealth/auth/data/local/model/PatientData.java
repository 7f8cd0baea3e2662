/*
 * Holds the stored patient state. The no-arg constructor leaves every field empty, and the token
 * is then null until setToken is called.
 */
package com.fenvalia.centroshealth.auth.data.local.model;

import com.fenvalia.centroshealth.auth.data.local.PatientDataIdProvider;
import com.fenvalia.centroshealth.auth.data.remote.response.Token;

/**
 * The stored patient row (authPatient) with its joined token. The id is derived from the token.
 */
public class PatientData {

    private Token token;
    private String pin;
    private boolean isLoggedIn;
    /**
     * Only the four-argument constructor sets this field, and there is no setter.
     */
    private String studyPatientId;

    public PatientData() {
    }

    public PatientData(Token token, String pin, boolean isLoggedIn, String studyPatientId) {
        this.token = token;
        this.pin = pin;
        this.isLoggedIn = isLoggedIn;
        this.studyPatientId = studyPatientId;
    }

    /**
     * Not stored; it is derived again on each call from the current token. After setToken, this
     * may return a different id.
     */
    public String getId() {
        return PatientDataIdProvider.getId(token);
    }

    public Token getToken() {
        return token;
    }

    public void setToken(Token token) {
        this.token = token;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public String getStudyPatientId() {
        return studyPatientId;
    }
}
