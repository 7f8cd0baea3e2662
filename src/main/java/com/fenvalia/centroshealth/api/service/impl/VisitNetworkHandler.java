/*
 * Sends the visit requests to the server through Volley with Jackson mapping, queues each on the
 * application's request queue and reports through a DataLoadListener, with Volley errors wrapped
 * in CentrosError. The visit list is fetched per user and current study. A confirmation is sent as
 * a PUT whose JSON body holds only the visit's acknowledgment status. Both methods return at once,
 * and results arrive later through the listeners.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.volley.JacksonObjectRequest;
import com.fenvalia.centroshealth.volley.JacksonRequest;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisitNetworkHandler {
    private String baseUrl;

    public VisitNetworkHandler(String baseUrl, Context context) {
        this.baseUrl = baseUrl;
    }

    public void fetchVisitsData(DataLoadListener<List<VisitTask>, CentrosError> listener) {
        // The current user from the event-change manager's state supplies the URL parts: baseUrl,
        // then the user URI, the study URI and "/visits".
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        // Captured so the response handler can report the round-trip duration in milliseconds to
        // analytics.
        long beforeTime = System.currentTimeMillis();


        JacksonRequest<List<VisitTask>> jacksonRequest = new JacksonRequest<>(Request.Method.GET,
                baseUrl + user.getUri() + user.getCurrentStudyUri() + "/visits", null,
                new TypeReference<List<VisitTask>>() {
                },
                new Response.Listener<List<VisitTask>>() {
                    @Override
                    public void onResponse(List<VisitTask> visitTaskList) {
                        // Timing and delivery happen only for a non-null list.
                        if (visitTaskList != null) {
                            long timeStamp = System.currentTimeMillis() - beforeTime;
                            Analytics.getInstance().sendUserTiming(timeStamp, "APIResponse", "PatientStudyVisits");
                            listener.onDataLoad(visitTaskList);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(new CentrosError(error));
            }
        });

        CentrosHealth.getAppContext().addToRequestQueue(jacksonRequest);
    }

    public void updateConfirmationAppointment(VisitTask visitTask, DataLoadListener<VisitTask, CentrosError> listener) {
        try {
            // The body is the pretty-printed JSON of getVisitConfirmationInfo, holding the single
            // status entry; the "PatientStudyVisitConfirm" label is passed to the request along
            // with it.
            String jsonBody = JsonParserHelper.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(getVisitConfirmationInfo(visitTask));
            JacksonObjectRequest<VisitTask> jacksonObjectRequest = new JacksonObjectRequest<>(Request.Method.PUT,
                    baseUrl + "/patientStudyVisits/" + visitTask.getId() + "/acknowledge", jsonBody, VisitTask.class,
                    new Response.Listener<VisitTask>() {
                        @Override
                        public void onResponse(VisitTask visitTask) {
                            // Both branches forward the response as it is, so a null body reaches
                            // onDataLoad as null.
                            if (visitTask != null) {
                                listener.onDataLoad(visitTask);
                            } else {
                                listener.onDataLoad(null);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.onError(new CentrosError(error));
                }
            }, "PatientStudyVisitConfirm");

            CentrosHealth.getAppContext().addToRequestQueue(jacksonObjectRequest);

        } catch (JsonProcessingException ignored) {
        }
    }

    private Map<String, String> getVisitConfirmationInfo(VisitTask visitTask) {
        Map<String, String> params = new HashMap<>();
        // The visit must have a non-null acknowledgment, and its status string is the only field
        // sent.
        params.put("status", visitTask.getAcknowledgment().getStatus());
        return params;
    }
}
