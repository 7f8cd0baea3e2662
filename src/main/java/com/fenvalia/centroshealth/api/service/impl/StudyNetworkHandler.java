package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;

import com.android.volley.Request;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.volley.JacksonRequest;

/**
 * Sends Volley requests for the patient's current study and reports results through
 * DataLoadListener callbacks. The URLs are base + user URI + study URI, as for tasks and visits.
 * The Context argument is not kept.
 */
public class StudyNetworkHandler {
    private String baseUrl;

    public StudyNetworkHandler(String baseUrl, Context context) {
        this.baseUrl = baseUrl;
    }

    /**
     * GET base + user URI + study URI for the given user.
     */
    public void fetchStudyData(DataLoadListener<Study, CentrosError> listener, User user) {
        getStudy(Request.Method.GET, baseUrl + user.getUri() + user.getCurrentStudyUri(), "PatientStudy", listener);
    }

    /**
     * POST (no body) base + user URI + study URI + "/recalculate" for the logged-in user: the server
     * brings the patient's study up to the study version and returns it.
     */
    public void reCalculateStudyData(DataLoadListener<Study, CentrosError> listener) {
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        getStudy(Request.Method.POST, baseUrl + user.getUri() + user.getCurrentStudyUri() + "/recalculate", "PatientStudyRecalculate", listener);
    }

    private void getStudy(int method, String url, String apiType, DataLoadListener<Study, CentrosError> listener) {
        // Start time for the response-latency timing sent to Analytics.
        long beforeTime = System.currentTimeMillis();

        JacksonRequest<Study> studyRequest = new JacksonRequest<>(method, url, null, Study.class,
                study -> {
                    Analytics.getInstance().sendUserTiming(System.currentTimeMillis() - beforeTime, "APIResponse", apiType);
                    listener.onDataLoad(study);
                },
                error -> listener.onError(new CentrosError(error)));

        CentrosHealth.getAppContext().addToRequestQueue(studyRequest);
    }
}
