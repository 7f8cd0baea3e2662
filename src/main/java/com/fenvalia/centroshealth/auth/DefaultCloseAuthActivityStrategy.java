/*
 * Finishes the auth activity with RESULT_OK. The action's code goes under "result". When the
 * action's auth response has an identity, that identity's ID also goes under "result_patient_id".
 */
package com.fenvalia.centroshealth.auth;

import android.app.Activity;
import android.content.Intent;

import com.fenvalia.centroshealth.auth.data.remote.response.AuthResponse;

public class DefaultCloseAuthActivityStrategy implements CloseAuthActivityStrategy {
    @Override
    public void invoke(Activity closeActivity, Action action) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", action.getActionCode());

        String patientId = getPatientId(action.getAuthResponse());
        if (patientId != null) {
            returnIntent.putExtra("result_patient_id", patientId);
        }

        closeActivity.setResult(Activity.RESULT_OK, returnIntent);
        closeActivity.finish();
    }

    /**
     * A null response or identity gives null, and then the patient ID extra is left out.
     */
    private String getPatientId(AuthResponse authResponse) {
        if (authResponse != null && authResponse.getIdentity() != null) {
            return authResponse.getIdentity().getId();
        }

        return null;
    }
}
