/*
 * Use case that registers with a study code, a patient ID and a registration code by delegating to
 * AuthService and returning the resulting Action as a Single.
 */
package com.fenvalia.centroshealth.auth.registration;

import androidx.annotation.NonNull;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;

public final class RegisterWithPatientId extends UseCase<RegisterWithPatientId.Params, Single<Action>> {

    private final AuthService authService;

    public RegisterWithPatientId(AuthService authService) {
        this.authService = authService;
    }

    @Override
    public Single<Action> execute(@NonNull RegisterWithPatientId.Params params) {
        // Arguments are passed as study code, patient ID, registration code, and the service
        // method must take them in that order.
        return authService.registerWithPatientId(params.studyCode, params.patientId, params.registrationCode);
    }

    /**
     * Package-private, so only code in this package can build a request; execute reads the fields
     * directly.
     */
    static final class Params extends UseCase.Params {

        private String studyCode;
        private String patientId;
        private String registrationCode;

        Params(String studyCode, String patientId, String registrationCode) {
            this.studyCode = studyCode;
            this.patientId = patientId;
            this.registrationCode = registrationCode;
        }
    }
}
