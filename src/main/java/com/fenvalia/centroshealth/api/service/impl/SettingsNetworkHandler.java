/*
 * Sends the three SMS-notification calls for the current study as PUT requests to
 * patientStudyData/<study id>/sms/enable, verify or disable, each answered with an updated Study.
 * When offline, each call reports API_NO_NETWORK to the listener and sends nothing. Otherwise the
 * request goes on the app's Volley queue, and its result or Volley error is passed to the
 * listener, with the error wrapped in CentrosError. The study id is read from the app-wide state
 * when the request is built.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.volley.JacksonObjectRequest;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

public class SettingsNetworkHandler {
    private Context context;
    /**
     * Kept only for its baseUrl; none of the DAO's calendar methods are called here.
     */
    private SettingsDAOImpl settingsDAO;

    public SettingsNetworkHandler(DatabaseHelper dbHelper, String baseUrl, Context context) {
        this.settingsDAO = new SettingsDAOImpl(dbHelper, baseUrl, context);
        this.context = context;
    }

    public void enableSMSNotification(String smsPhoneNumber, DataLoadListener<Study, CentrosError> listener) {
        try {
            // The offline shortcut applies only when there is a listener to tell. With a null
            // listener, the request is built and sent anyway.
            if (!NetworkUtils.isOnline(context) && listener != null) {
                listener.onError(new CentrosError(CentrosError.ErrorType.API_NO_NETWORK));
                return;
            }

            ObjectMapper mapper = JsonParserHelper.getObjectMapper();
            // The body is a one-field JSON object such as {"smsPhoneNumber" : "<number>"},
            // pretty-printed.
            String entityStr = mapper.writerWithDefaultPrettyPrinter().
                    writeValueAsString(getEventCompletionInfo(smsPhoneNumber));
            JacksonObjectRequest request =
                    new JacksonObjectRequest<>(Request.Method.PUT,
                            settingsDAO.baseUrl + "/patientStudyData/" +
                                    CentrosHealth.getEventChangeManager().getState().getCurrentStudy().getId() + "/sms/enable",
                            entityStr, Study.class,
                            new Response.Listener<Study>() {
                                @Override
                                public void onResponse(Study response) {
                                    if (listener != null) listener.onDataLoad(response);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) listener.onError(new CentrosError(error));
                        }
                    }, "PatientStudyData_SMSEnable");
            CentrosHealth.getAppContext().addToRequestQueue(request);
        } catch (JsonProcessingException e) {
            // A serialization failure is only logged, and the listener gets no callback.
            Log.e(SettingsNetworkHandler.class.getName(), e.getMessage());
        }
    }

    /**
     * Same flow as enableSMSNotification, sending {"smsRegistrationCode": code} to /sms/verify.
     */
    public void verifySMSNotification(String smsRegistrationCode, DataLoadListener<Study, CentrosError> listener) {
        try {
            if (!NetworkUtils.isOnline(context) && listener != null) {
                listener.onError(new CentrosError(CentrosError.ErrorType.API_NO_NETWORK));
                return;
            }

            ObjectMapper mapper = JsonParserHelper.getObjectMapper();
            String entityStr = mapper.writerWithDefaultPrettyPrinter().
                    writeValueAsString(getSMSConfirmationCode(smsRegistrationCode));

            JacksonObjectRequest request =
                    new JacksonObjectRequest<>(Request.Method.PUT,
                            settingsDAO.baseUrl + "/patientStudyData/" +
                                    CentrosHealth.getEventChangeManager().getState().getCurrentStudy().getId() + "/sms/verify",
                            entityStr, Study.class,
                            new Response.Listener<Study>() {
                                @Override
                                public void onResponse(Study response) {
                                    if (listener != null) listener.onDataLoad(response);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) listener.onError(new CentrosError(error));
                        }
                    }, "PatientStudyData_SMSVerify");
            CentrosHealth.getAppContext().addToRequestQueue(request);

        } catch (JsonProcessingException e) {
            Log.e(SettingsNetworkHandler.class.getName(), e.getMessage());
        }

    }

    /**
     * There is no JSON body to build here, so there is no try block, and the PUT is sent with a
     * null body.
     */
    public void disableSMSNotification(DataLoadListener<Study, CentrosError> listener) {
        if (!NetworkUtils.isOnline(context) && listener != null) {
            listener.onError(new CentrosError(CentrosError.ErrorType.API_NO_NETWORK));
            return;
        }

        JacksonObjectRequest request =
                new JacksonObjectRequest<>(Request.Method.PUT,
                        settingsDAO.baseUrl + "/patientStudyData/" +
                                CentrosHealth.getEventChangeManager().getState().getCurrentStudy().getId() + "/sms/disable",
                        null, Study.class,
                        new Response.Listener<Study>() {
                            @Override
                            public void onResponse(Study response) {
                                if (listener != null) listener.onDataLoad(response);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) listener.onError(new CentrosError(error));
                    }
                }, "PatientStudyData_SMSDisable");
        CentrosHealth.getAppContext().addToRequestQueue(request);

    }

    /**
     * Builds the enable body; the map key is the field name the server receives.
     */
    private Map<String, String> getEventCompletionInfo(String smsPhoneNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("smsPhoneNumber", smsPhoneNumber);
        return map;
    }

    /**
     * Builds the verify body in the same one-entry form.
     */
    private Map<String, String> getSMSConfirmationCode(String smsRegistrationCode) {
        Map<String, String> map = new HashMap<>();
        map.put("smsRegistrationCode", smsRegistrationCode);
        return map;
    }


}
