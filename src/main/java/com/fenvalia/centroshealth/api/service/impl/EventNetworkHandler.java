package com.fenvalia.centroshealth.api.service.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.EventCompletionResponse;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.TasksResponse;
import com.fenvalia.centroshealth.api.model.TimeBoundEventsResponse;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.api.utils.UserUtilsKt;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.volley.JacksonObjectRequest;
import com.fenvalia.centroshealth.volley.JacksonRequest;
import com.fenvalia.centroshealth.volley.Mapper;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads tasks and time-bound events directly from the request queue. Completions and uploads go
 * through the offline queue.
 */
public class EventNetworkHandler {
    private static final String TAG = EventNetworkHandler.class.getName();
    private final Logger logger = LoggerFactory.getLogger(EventNetworkHandler.class);

    public EventNetworkHandler(String baseUrl, Context context) {
        this.baseUrl = baseUrl;
    }

    /**
     * A null or empty modifiedAfter fetches without a date filter. The listener must not be null,
     * because both callbacks call it directly.
     */
    public void fetchUserTasks(String modifiedAfter, final DataLoadListener<TasksResponse, CentrosError> listener) {
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        final long startNetworkCall = System.currentTimeMillis();

        String urlModifierFilter = "";
        if (!TextUtils.isEmpty(modifiedAfter)) {
            // Uri.encode percent-escapes the date so characters such as ':' and '+' stay inside
            // the query value.
            urlModifierFilter =  "?modifiedSinceDate=" + Uri.encode(modifiedAfter);
        }

        //Append isSiteBased param
        urlModifierFilter += (urlModifierFilter.length() > 0? '&': '?') + "isSiteBased=" + CentrosHealth.isSiteBased();

        // Example: with no modifiedAfter and isSiteBased() true, the URL ends in
        // "/tasks?isSiteBased=true". With a date it ends in
        // "/tasks?modifiedSinceDate=<encoded>&isSiteBased=true".
        String taskUrl = baseUrl + user.getUri() + user.getCurrentStudyUri() + "/tasks" + urlModifierFilter;


        JacksonRequest<TasksResponse> taskRequest = new JacksonRequest<>(
                Request.Method.GET,
                taskUrl,
                null,
                TasksResponse.class,
                new Response.Listener<TasksResponse>() {
                    @Override
                    public void onResponse(TasksResponse patientStudyEventsResponse) {
                        // Measured from the moment the request was built, so the timing includes
                        // queue wait, network time and parsing.
                        long timeSpent = System.currentTimeMillis() - startNetworkCall;
                        Analytics.getInstance().sendUserTiming(timeSpent, "APIResponse", "PatientStudyModifiedEvents");
                        listener.onDataLoad(patientStudyEventsResponse);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(new CentrosError(error));
            }
        });

        CentrosHealth.getAppContext().addToRequestQueue(taskRequest);
    }

    /**
     * Same as fetchUserTasks, but without the isSiteBased parameter.
     */
    public void fetchTimeBoundEvents(String modifiedAfter, final DataLoadListener<TimeBoundEventsResponse, CentrosError> listener) {
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        final long startNetworkCall = System.currentTimeMillis();

        String urlModifierFilter = "";
        if (!TextUtils.isEmpty(modifiedAfter)) {
            urlModifierFilter = "?modifiedSinceDate=" + Uri.encode(modifiedAfter);
        }

        String timeBoundsEventUrl = baseUrl + user.getUri() + user.getCurrentStudyUri() + "/timeBoundEvents" + urlModifierFilter;


        JacksonRequest<TimeBoundEventsResponse> taskRequest = new JacksonRequest<>(
                Request.Method.GET,
                timeBoundsEventUrl,
                null,
                TimeBoundEventsResponse.class,
                response -> {
                    long timeSpent = System.currentTimeMillis() - startNetworkCall;
                    Analytics.getInstance().sendUserTiming(timeSpent, "APIResponse", "PatientStudyTimeBoundEvents");
                    listener.onDataLoad(response);
                }, error -> {
            listener.onError(new CentrosError(error));
        });

        CentrosHealth.getAppContext().addToRequestQueue(taskRequest);
    }

    /**
     * Always returns true, even when serialization fails and nothing is queued.
     */
    public boolean markEventAsCompleted(EventTask eventTask) {
        try {
            String payload = JsonParserHelper.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(getEventCompletionInfo(eventTask));

            // No listeners are attached, so the outcome is not reported back through this class.
            JacksonObjectRequest<EventCompletionResponse> request = new JacksonObjectRequest<>(
                    Request.Method.POST,
                    baseUrl + "/patientStudyEvents/" + eventTask.getId() + "/complete" ,
                    payload,
                    EventCompletionResponse.class,
                    null,
                    null,
                    "PatientStudyEventsComplete");

            // The task, its Jackson type and its id go to the offline queue along with the
            // request.
            CentrosHealth.getAppContext().
                    addRequestToOfflineQueue(
                            request,
                            eventTask,
                            Mapper.get().getTypeFactory().constructType(EventTask.class),
                            eventTask.getId());

        } catch (JsonProcessingException e) {
            Log.e(TAG, e.getMessage());
        }

        return true;
    }

    /**
     * For ClinRO or admin users the list must not be empty, since the first element is read and an
     * empty list throws IndexOutOfBoundsException.
     */
    public void uploadTasksToServer(List<EventTask> eventList) {
        String request = baseUrl + "/patientStudyEvents";

        //Only ClinRO or admin users send the study context
        if (UserUtilsKt.isUserClinRo() || CentrosHealth.isAdminUser()) {
            // The context study is taken from the first event only.
            request += "?contextStudyId=" + eventList.get(0).getStudyId();
        }


        String payload;
        try {
            payload = JsonParserHelper.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(eventList);
        } catch (IOException e) {
            logger.error("Failed to serialize generated tasks in uploadTasksToServer: " + e.getMessage());
            // On a serialization failure the upload is dropped and only a log line remains.
            return;
        }

        logger.debug("payload", payload);

        JacksonObjectRequest request1 = new JacksonObjectRequest<>(
                Request.Method.POST,
                request,
                payload,
                Void.class,
                null,
                null,
                "PatientStudyEventsGenerated");

        // List uploads pass no key, unlike single completions, which pass the task id.
        CentrosHealth.getAppContext().
                addRequestToOfflineQueue(
                        request1,
                        eventList,
                        Mapper.get().getTypeFactory().constructCollectionType(List.class, EventTask.class),
                        null);
    }

    /**
     * Sends the recalculated events with PUT and no context study parameter, whatever the user
     * role.
     */
    public void uploadRecalculatedTasksToServer(List<EventTask> eventList) {
        String request = baseUrl + "/patientStudyEvents/timed" + "/children/update";

        String payload;
        try {
            payload = JsonParserHelper.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(eventList);
        } catch (IOException e) {
            logger.error("Failed to serialize recalculated tasks in uploadRecalculatedTasksToServer: " + e.getMessage());
            return;
        }

        logger.debug("payload", payload);

        JacksonObjectRequest request1 = new JacksonObjectRequest<>(
                Request.Method.PUT,
                request,
                payload,
                Void.class,
                null,
                null,
                "PatientStudyModifiedEvents");

        CentrosHealth.getAppContext().
                addRequestToOfflineQueue(
                        request1,
                        eventList,
                        Mapper.get().getTypeFactory().constructCollectionType(List.class, EventTask.class),
                        null);
    }


    /**
     * completedDate falls back to the current GMT time when the task has none. The timezone always
     * comes from the device at call time.
     */
    private Map<String, Object> getEventCompletionInfo(EventTask eventTask) {
        Map<String, Object> params = new HashMap<>();

        params.put("completedDateTimeZone", DateUtils.getTimezonePropertiesMap());
        params.put("completedDate", eventTask.getCompletedDate() == null? DateUtils.getCurrentGMTTime(): eventTask.getCompletedDate());

        return params;
    }

    private String baseUrl;
}
