/*
 * Synchronous use case that returns the patient data held by AuthService; Params is empty and
 * execute ignores its argument, so null may be passed.
 */
package com.fenvalia.centroshealth.auth.registration;

import androidx.annotation.Nullable;

import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.data.local.model.PatientData;
import com.fenvalia.centroshealth.projectcore.UseCase;

public final class GetPatientData extends UseCase<GetPatientData.Params, PatientData> {

    private final AuthService authService;

    public GetPatientData(AuthService authService) {
        this.authService = authService;
    }

    @Override
    public PatientData execute(@Nullable Params params) {
        // The value is returned directly rather than wrapped in a reactive type, so the lookup
        // runs on the caller's thread.
        return authService.getPatientData();
    }

    public static final class Params extends UseCase.Params {

    }
}
