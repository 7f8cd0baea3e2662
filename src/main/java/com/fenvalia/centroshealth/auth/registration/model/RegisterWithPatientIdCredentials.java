/*
 * Holds the three registration inputs as mutable strings. fillCredentials overwrites all of them
 * at once, and before it is called each getter returns null.
 */
package com.fenvalia.centroshealth.auth.registration.model;

public class RegisterWithPatientIdCredentials {

    private String studyCode;
    private String registrationCode;
    private String patientId;

    public void fillCredentials(String study, String registrationCode, String patientId) {
        this.studyCode = study;
        this.registrationCode = registrationCode;
        this.patientId = patientId;
    }

    public String getStudyCode() {
        return studyCode;
    }

    public String getRegistrationCode() {
        return registrationCode;
    }

    public String getPatientId() {
        return patientId;
    }

    @Override
    public String toString() {
        // All three values go into the text unmasked, and the study code is labelled "study"
        // rather than by its field name.
        return "RegisterWithPatientIdCredentials{" +
                "study='" + studyCode + '\'' +
                ", registrationCode='" + registrationCode + '\'' +
                ", patientId='" + patientId + '\'' +
                '}';
    }
}
