package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.ContentLibrary;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.volley.JacksonRequest;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the content library and reports content access for the current user's study, using the
 * app-wide request queue.
 */
public class ContentNetworkHandler {
    private static final String TAG = ContentNetworkHandler.class.getName();
    private String baseUrl;

    public ContentNetworkHandler(DatabaseHelper databaseHelper, String baseUrl, Context context) {
        this.baseUrl = baseUrl;
    }

    /**
     * projectType is appended as the section value without URL encoding. The listener may be null,
     * and then the result is dropped.
     */
    public void fetchContentData(final DataLoadListener<List<ContentLibrary>, CentrosError> listener, String projectType) {
        // The user is read when the request is built, so the URL carries the study selected at
        // that moment rather than when the response arrives.
        User user = CentrosHealth.getEventChangeManager().getState().getUser();

        JacksonRequest<List<ContentLibrary>> contentLibraryRequest = new JacksonRequest<>(Request.Method.GET,
                baseUrl + "/studies/" + user.getCurrentStudyId() + "/content?section=" + projectType,
                null,
                new TypeReference<List<ContentLibrary>>() {},
                new Response.Listener<List<ContentLibrary>>() {
                    @Override
                    public void onResponse(List<ContentLibrary> contentResponse) {
                        if (listener != null) {
                            listener.onDataLoad(contentResponse);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(new CentrosError(error));
                }
            }
        });

        CentrosHealth.getAppContext().addToRequestQueue(contentLibraryRequest);
    }

    /**
     * If the body cannot be serialized, the error is logged, nothing is queued and the listener
     * never gets a callback.
     */
    void reportContentAccess(String studyContentId, final DataLoadListener<Object, CentrosError> listener) {
        try {
            User user = CentrosHealth.getEventChangeManager().getState().getUser();

            JacksonRequest<Void> request = new JacksonRequest<>(
                    Request.Method.POST,
                    baseUrl + "/patients/" + user.getId() + "/studies/" + user.getCurrentStudyId() + "/contentAccess",
                    getContentAccessRequestParams(studyContentId),
                    Void.class,
                    new Response.Listener<Void>() {

                        @Override
                        public void onResponse(Void aVoid) {
                            if (listener != null) {
                                listener.onDataLoad(aVoid);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (listener != null) {
                                listener.onError(new CentrosError(error));
                            }
                        }
                    }
            );
            CentrosHealth.getAppContext().addToRequestQueue(request);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds the JSON body from the content id, the current GMT time and the device timezone
     * properties. It throws IOException when Jackson cannot write the map.
     */
    private String getContentAccessRequestParams(String studyContentId) throws IOException {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("contentId", studyContentId);
        // The access time is taken when the request is built, not when the queue sends it.
        requestMap.put("accessDate", DateUtils.getCurrentGMTTime());
        requestMap.put("accessDateTimeZone", DateUtils.getTimezonePropertiesMap());

        return JsonParserHelper.getObjectMapper().writer().writeValueAsString(requestMap);
    }

}
