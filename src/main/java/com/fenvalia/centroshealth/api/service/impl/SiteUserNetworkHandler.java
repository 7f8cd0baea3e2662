package com.fenvalia.centroshealth.api.service.impl;

import android.text.TextUtils;

import com.android.volley.Request;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.listener.ResponseUserListener;
import com.fenvalia.centroshealth.api.model.SiteUser;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.volley.JacksonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds Volley requests for the site of the current user and for the e-mail registration and
 * password reset steps, and adds them to the app's request queue. Results reach the caller only
 * through the given listener.
 */
public class SiteUserNetworkHandler {
    private static final String TAG = SiteUserNetworkHandler.class.getName();

    private String baseUrl;

    SiteUserNetworkHandler(DatabaseHelper databaseHelper, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The site is the current site of the user held in the event state, so a user must be set.
     */
    void fetchSiteUser(DataLoadListener<SiteUser, CentrosError> listener) {
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        JacksonObjectRequest request = new JacksonObjectRequest<>(Request.Method.GET, baseUrl + "/sites/" + user.getCurrentSiteId(),
                null, SiteUser.class,
                listener::onDataLoad,
                error -> listener.onError(new CentrosError(error)), "SiteUser");
        CentrosHealth.getAppContext().addToRequestQueue(request);
    }

    /**
     * Sets a new password with the code e-mailed after a forgot-password request.
     */
    void resetPassword(String email, String code, String password, DataLoadListener<Void, CentrosError> listener) {
        // The new password goes under the same key as in the password update request.
        Map<String, String> params = putParam(getRegistrationParam(email, code, null), "newPassword", password);
        sendForCompletion("/patients/password/reset/confirm", params, listener, "PasswordResetConfirm");
    }

    /**
     * First registration step: the server checks that e-mail, registration code and patient id
     * belong together.
     */
    void verifyUser(String email, String code, String patientId, DataLoadListener<Void, CentrosError> listener) {
        sendForCompletion("/patients/registration/verify", getRegistrationParam(email, code, patientId), listener, "RegistrationVerify");
    }

    /**
     * POSTs the params as a JSON object; any reply body is ignored and only completion is told.
     */
    private void sendForCompletion(String path, Map<String, String> params, DataLoadListener<Void, CentrosError> listener, String apiType) {
        JSONObject obj = new JSONObject(params);
        JacksonObjectRequest request = new JacksonObjectRequest<>(Request.Method.POST, baseUrl + path,
                String.valueOf(obj), Void.class,
                listener::onDataLoad,
                error -> listener.onError(new CentrosError(error)), apiType);
        CentrosHealth.getAppContext().addToRequestQueue(request);
    }

    /**
     * Second registration step: sets the password and returns the registered user, signed in.
     */
    void registerUser(String email, String code, String patientId, String password, DataLoadListener<User, CentrosError> listener) {
        JSONObject obj = new JSONObject(putParam(getRegistrationParam(email, code, patientId), "password", password));
        JacksonObjectRequest request = new JacksonObjectRequest<>(Request.Method.POST, baseUrl + "/patients/registration",
                String.valueOf(obj), User.class, new ResponseUserListener() {
            @Override
            protected void onUserResponse(User response) {
                Log.i(TAG, response.toString());
                listener.onDataLoad(response);
            }
        }, error -> {
            Log.i(TAG, error.toString());
            listener.onError(new CentrosError(error));
        }, "Registration");
        CentrosHealth.getAppContext().addToRequestQueue(request);
    }

    /**
     * Gets String Map params for registration and password reset. Empty values are left out.
     *
     * @return map of params.
     */
    private Map<String, String> getRegistrationParam(String email, String code, String patientId) {
        Map<String, String> registrationParam = new HashMap<>();
        putParam(registrationParam, "email", email);
        putParam(registrationParam, "token", code);
        putParam(registrationParam, "studyPatientId", patientId);
        return registrationParam;
    }

    private Map<String, String> putParam(Map<String, String> params, String key, String value) {
        if (!(TextUtils.isEmpty(value))) {
            params.put(key, value);
        }
        return params;
    }
}
