/*
 * Adds the entry points of patient authentication to the shared base class: login, forgotten
 * password, migration to patient-ID login and registration with a temporary code. Each builds a
 * request body and posts it through makeRequest. The returned Single sends nothing until it is
 * subscribed.
 */
package com.fenvalia.centroshealth.auth.data.remote;

import com.android.volley.RequestQueue;
import com.fenvalia.centroshealth.auth.data.remote.request.ForgotPasswordRequest;
import com.fenvalia.centroshealth.auth.data.remote.request.LoginRequest;
import com.fenvalia.centroshealth.auth.data.remote.request.MigrateToNewAuthenticationMechanismRequest;
import com.fenvalia.centroshealth.auth.data.remote.request.SubmitTemporaryCodeRequest;
import com.fenvalia.centroshealth.auth.data.remote.response.AuthResponse;

import io.reactivex.Single;

public class AuthNetwork extends BaseAuthNetwork {


    /**
     * Package-private, so instances come from AuthNetwork_Factory; the base constructor starts the
     * queue.
     */
    AuthNetwork(NetworkInfo networkInfo, RequestQueue queue) {
        super(networkInfo, queue);
    }

    public Single<AuthResponse> login(String studyCode, String patientCode) {
        return makeRequest("/api/patients/authentication/initiate", new LoginRequest(studyCode, patientCode));
    }

    public Single<AuthResponse> forgotPassword(String studyCode) {
        return makeRequest("/api/patients/authentication/initiate", new ForgotPasswordRequest(studyCode));
    }

    public Single<AuthResponse> migrateToLoginWithPatientId(String patientId) {
        return makeRequest("/api/patients/authentication/mechanisms/migrate", new MigrateToNewAuthenticationMechanismRequest(patientId));
    }

    public Single<AuthResponse> registerWithPatientId(String patientId, String temporaryCode, String newPassword) {
        // Login, forgotPassword and this call share the initiate path, so only the request body
        // class tells them apart.
        return makeRequest("/api/patients/authentication/initiate", new SubmitTemporaryCodeRequest(patientId, temporaryCode, newPassword));
    }
}
