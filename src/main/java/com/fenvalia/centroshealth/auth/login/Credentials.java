/*
 * Mutable holder for the login form's study code, patient id and password, filled in by the view
 * model as the fields change.
 */
package com.fenvalia.centroshealth.auth.login;

public class Credentials {

    public String studyCode;
    public String patientId;
    public String password;

    @Override
    public String toString() {
        return "LoginWithPatientIdCredentials{" +
                "studyCode='" + studyCode + '\'' +
                ", patientId='" + patientId + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
