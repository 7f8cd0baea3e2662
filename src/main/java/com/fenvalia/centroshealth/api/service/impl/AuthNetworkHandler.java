/*
 * Builds Volley requests for the patient authentication endpoints under baseUrl, hands them to the
 * application's request queue, and turns responses into calls on a DataLoadListener. Each method
 * that takes a listener checks connectivity first and reports an error without sending anything
 * when offline. Request bodies come from small string maps that leave out empty values, serialized
 * through JSONObject or Jackson. logout and checkMobileAppVersion take no listener and report no
 * outcome to callers. logout is the only request sent without a connectivity check.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.listener.ResponseUserListener;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.volley.JacksonNoLogoutRequest;
import com.fenvalia.centroshealth.volley.JacksonObjectRequest;
import com.fenvalia.centroshealth.volley.Mapper;
import com.fenvalia.centroshealth.volley.VolleyStringRequest;
import com.fenvalia.earlylook.R;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthNetworkHandler {
    private static final String TAG = AuthNetworkHandler.class.getName();
    private static final Logger logger = LoggerFactory.getLogger(AuthNetworkHandler.class);

    private String baseUrl;
    /**
     * Used for the connectivity checks and for reading the offline error string.
     */
    private Context context;

    AuthNetworkHandler(String baseUrl, Context context) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    public void login(String userName, String password, DataLoadListener<User, CentrosError> listener) {
        // Offline login fails at once with API_NO_NETWORK and returns, so no request is queued.
        if (!(NetworkUtils.isOnline(context))) {
            listener.onError(new CentrosError(CentrosError.ErrorType.API_NO_NETWORK));
            return;
        }
        // A JSONObject built from the map holds only the non-empty fields; username "user1" with
        // an empty password gives {"username":"user1"}.
        JSONObject obj = new JSONObject(getUserInfo(userName, password));
        JacksonObjectRequest request = new JacksonObjectRequest<>(Request.Method.POST, baseUrl + "/patients/login", String.valueOf(obj),
                User.class, new ResponseUserListener() {
            @Override
            protected void onUserResponse(User response) {
                Log.i(TAG, response.toString());
                listener.onDataLoad(response);
            }
        }, error -> {
            Log.i(TAG, error.toString());
            listener.onError(new CentrosError(error));
        }, "Login");
        CentrosHealth.getAppContext().addToRequestQueue(request);
    }


    /**
     * Sends the mobile app version to the server.
     */
    void checkMobileAppVersion() {
        // When offline, the version is simply not sent and nothing is reported.
        if (!NetworkUtils.isOnline(context)) {
            return;
        }
        JSONObject obj = new JSONObject(checkAppVersionParam());
        String params = String.valueOf(obj);

        // Only bodies shorter than 255 characters are sent; otherwise an error is logged and no
        // request is made.
        if (!TextUtils.isEmpty(params) && params.length() < 255) {
            // The URL embeds the id of the user held in the shared event state, so a user must be
            // set there before this is called.
            JacksonObjectRequest request = new JacksonObjectRequest<>(Request.Method.POST,
                    baseUrl + "/patients" + "/" + CentrosHealth.getEventChangeManager().getState().getUser().getId()
                            + "/mobileAppVersion",
                    params, Void.class,
                    response -> {
                        logger.trace("Sucessfully Sent App Version to Server");
                    },
                    error -> {
                        logger.trace("Sending App Version failed");
                    }, "MobileAppVersion");

            CentrosHealth.getAppContext().addToRequestQueue(request);
        } else {
            logger.error("Mobile app version not sent to server due to excessive length");
        }
    }


    void updatePassword(String email, String oldPassword, String password, DataLoadListener<User, CentrosError> listener) {
        // Same offline result as login, written as an if-else rather than an early return.
        if (!(NetworkUtils.isOnline(context))) {
            listener.onError(new CentrosError(CentrosError.ErrorType.API_NO_NETWORK));
        } else {
            JSONObject obj = new JSONObject(updatePasswordParam(email, oldPassword, password));
            // Uses JacksonNoLogoutRequest rather than JacksonObjectRequest; the response is still
            // parsed as a User and passed to the listener.
            JacksonNoLogoutRequest request = new JacksonNoLogoutRequest<>(Request.Method.POST,

                    baseUrl + "/patients/password/update", String.valueOf(obj), User.class,

                    new ResponseUserListener() {
                        @Override
                        protected void onUserResponse(User response) {
                            Log.i(AuthDAOImpl.class.getName(), response.toString());
                            listener.onDataLoad(response);
                        }

                    }, error -> {
                Log.i(AuthDAOImpl.class.getName(), error.toString());
                listener.onError(new CentrosError(error));
            }, "PasswordUpdate");

            CentrosHealth.getAppContext().addToRequestQueue(request);
        }
    }

    /**
     * Performs a forgot password network call.
     *
     * @param email
     * @param dataLoadListener Callback added to the volley
     */
    void forgotPassword(String email, final DataLoadListener<String, CentrosError> dataLoadListener) {
        try {
            // When offline, this reports a generic Exception with the localized
            // device_offline_error text, not the API_NO_NETWORK type used by login.
            if (!(NetworkUtils.isOnline(context))) {
                dataLoadListener.onError(new CentrosError(new Exception(context.getString(R.string.device_offline_error))));
                return;
            }
            // The body is written with Jackson's pretty printer. A serialization failure is caught
            // below and only logged, with no listener callback.
            String params = JsonParserHelper.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(getForgotParam(email));
            // The raw response string goes straight to onDataLoad without parsing.
            VolleyStringRequest request = new VolleyStringRequest(Request.Method.POST,
                    baseUrl + "/patients/password/reset", params,
                    dataLoadListener::onDataLoad,
                    error -> dataLoadListener.onError(new CentrosError(error)));
            // IMMEDIATE priority lets Volley's queue dispatch this ahead of lower-priority
            // requests.
            request.setPriority(Request.Priority.IMMEDIATE);
            CentrosHealth.getAppContext().addToRequestQueue(request);
        } catch (JsonProcessingException e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Sends the logout request; site based installs queue it offline.
     */
    void logout() {
        logger.info("Api call initiated for URL: {}", baseUrl + "/patients/logout");
        // Site-based installs hand the request to the offline queue, keyed by logoutRequestEventId
        // with a Void response type; others send it straight to the normal queue. Each branch
        // builds its own fresh request.
        if (CentrosHealth.isSiteBased()) {
            CentrosHealth.getAppContext().addRequestToOfflineQueue(getLogoutRequest(), null,
                    Mapper.get().getTypeFactory().constructType(Void.class), "logoutRequestEventId");
        } else {
            CentrosHealth.getAppContext().addToRequestQueue(getLogoutRequest());
        }
    }


    void getUserData(String userId, DataLoadListener<User, CentrosError> listener) {
        // Offline is reported the same way as in forgotPassword, using the localized error string.
        if (!NetworkUtils.isOnline(context)) {
            listener.onError(new CentrosError(new Exception(context.getString(R.string.device_offline_error))));
            return;
        }
        // A GET with no body; the user id goes into the path.
        JacksonObjectRequest request = new JacksonObjectRequest<>(Request.Method.GET, baseUrl + "/patients" + "/" + userId,
                null, User.class, new ResponseUserListener() {
            @Override
            protected void onUserResponse(User response) {
                Log.i(TAG, response.toString());
                listener.onDataLoad(response);
            }
        }, error -> {
            Log.i(TAG, error.toString());
            listener.onError(new CentrosError(error));
        }, "Login");
        CentrosHealth.getAppContext().addToRequestQueue(request);
    }

    private JacksonObjectRequest<Void> getLogoutRequest() {
        String url = baseUrl + "/patients/logout";
        // Both listeners are null, so this class ignores the logout response and any error.
        return new JacksonObjectRequest<>(Request.Method.GET, url, null, Void.class,
                    null, null, "LogoutUser");
    }

    /**
     * Gets String Map params for checking app version.
     *
     * @return map of params.
     */
    private Map<String, String> checkAppVersionParam() {
        Map<String, String> checkAppVersionParam = new HashMap<>();
        // A fixed version string; with this single entry the serialized body stays far under the
        // 255-character limit checked in checkMobileAppVersion.
        checkAppVersionParam.put("version", "v2.19");
        return checkAppVersionParam;
    }

    /**
     * Gets String Map params for username and password
     *
     * @return map of params.
     */
    private Map<String, String> getUserInfo(String username, String password) {
        Map<String, String> userInfo = new HashMap<>();
        // TextUtils.isEmpty covers null as well as "", so either leaves the key out and the body
        // may lack username or password entirely.
        if (!(TextUtils.isEmpty(username))) {
            userInfo.put("username", username);
        }
        if (!(TextUtils.isEmpty(password))) {
            userInfo.put("password", password);
        }
        return userInfo;
    }

    /**
     * Gets string map where password will be updated
     *
     * @return map of params.
     */
    private Map<String, String> updatePasswordParam(String email, String oldPassword, String newPassword) {
        Map<String, String> updatePasswordParam = new HashMap<>();
        // Each field is added only when non-empty; an empty oldPassword leaves that key out of the
        // request.
        if (!(TextUtils.isEmpty(email))) {
            updatePasswordParam.put("email", email);
        }
        if (!(TextUtils.isEmpty(oldPassword))) {
            updatePasswordParam.put("oldPassword", oldPassword);
        }
        if (!(TextUtils.isEmpty(newPassword))) {
            updatePasswordParam.put("newPassword", newPassword);
        }
        return updatePasswordParam;
    }


    /**
     * Gets String Map params for forgot password
     *
     * @return map of params.
     */
    private Map<String, String> getForgotParam(String email) {
        Map<String, String> forgotPasswordParam = new HashMap<>();

        // An empty email yields an empty map, which is sent as an empty JSON object.
        if (!(TextUtils.isEmpty(email))) {
            forgotPasswordParam.put("email", email);
        }

        return forgotPasswordParam;
    }


    void validateMADRToken(String token, String email, DataLoadListener<User, CentrosError> listener) {
        // Same offline check and error type as login.
        if (!(NetworkUtils.isOnline(context))) {
            listener.onError(new CentrosError(CentrosError.ErrorType.API_NO_NETWORK));
            return;
        }
        JSONObject obj = new JSONObject(getRecoveryData(token, email));
        // Posts to the recovery login endpoint. A success yields a User, which AuthManager stores
        // as a login.
        JacksonObjectRequest request = new JacksonObjectRequest<>(Request.Method.POST, baseUrl + "/patientStudyData/recovery/login", String.valueOf(obj),
                User.class, new ResponseUserListener() {
            @Override
            protected void onUserResponse(User response) {
                Log.i(TAG, response.toString());
                listener.onDataLoad(response);
            }
        }, error -> {
            Log.i(TAG, error.toString());
            listener.onError(new CentrosError(error));
        }, "PatientRecovery");
        CentrosHealth.getAppContext().addToRequestQueue(request);
    }

    /**
     * Gets String Params for MADR
     *
     * @return map of params.
     */
    private Map<String, String> getRecoveryData(String token, String email) {
        Map<String, String> userInfo = new HashMap<>();
        // As in the other builders, an empty token or email leaves that key out.
        if (!(TextUtils.isEmpty(token))) {
            userInfo.put("token", token);
        }
        if (!(TextUtils.isEmpty(email))) {
            userInfo.put("email", email);
        }
        return userInfo;
    }

}
