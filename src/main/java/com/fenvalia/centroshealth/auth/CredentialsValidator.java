/*
 * Static input checks for the auth forms. Study code, patient ID and registration code only need
 * to be non-empty; a password must be exactly six characters long.
 */
package com.fenvalia.centroshealth.auth;

import android.text.TextUtils;

import com.fenvalia.centroshealth.auth.registration.model.RegisterWithPatientIdCredentials;

public final class CredentialsValidator {

    public static boolean isStudyCodeValid(String studyCode) {
        return !TextUtils.isEmpty(studyCode);
    }

    public static boolean isPatientIdValid(String patientId) {
        return !TextUtils.isEmpty(patientId);
    }

    public static boolean isPasswordValid(String password) {
        // Null or any other length fails: "12345" is rejected and "123456" passes.
        return password != null && password.length() == 6;
    }

    private static boolean isRegistrationCodeValid(String registrationCode) {
        return !TextUtils.isEmpty(registrationCode);
    }

    /**
     * credentials must be non-null; the checks stop at the first empty field.
     */
    public static boolean isRegisterWithPatientIdValid(RegisterWithPatientIdCredentials credentials) {
        return isStudyCodeValid(credentials.getStudyCode()) &&
                isPatientIdValid(credentials.getPatientId()) &&
                isRegistrationCodeValid(credentials.getRegistrationCode());
    }
}
