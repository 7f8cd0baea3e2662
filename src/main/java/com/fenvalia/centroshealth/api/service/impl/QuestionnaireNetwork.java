/*
 * Builds and sends the app's questionnaire HTTP calls over Volley. Two GETs list questionnaires
 * and questionnaire instances for a user. Four uploads clone a filled QuestionnaireInstance, strip
 * instructional and skipped-in-flow questions from the clone through filterInstructionalQuestion,
 * and serialize it with the shared Jackson mapper. Each upload then puts the request on the app's
 * offline queue rather than sending it at once, keyed by event id or instance id. Event-completion
 * uploads marked complete also fire a separate activity POST right away through
 * studyEntityActivityRequest.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.AnswersInstance;
import com.fenvalia.centroshealth.api.model.EventCompletionResponse;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.api.model.QuestionnaireResponse;
import com.fenvalia.centroshealth.api.model.QuestionsInstance;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.api.utils.UserUtilsKt;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.volley.JacksonObjectRequest;
import com.fenvalia.centroshealth.volley.JacksonRequest;
import com.fenvalia.centroshealth.volley.Mapper;
import com.fenvalia.centroshealth.volley.QuestionnaireTransaction;
import com.fenvalia.centroshealth.volley.VolleyStringRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuestionnaireNetwork {
    private static final String TAG = QuestionnaireNetwork.class.getName();
    private Logger logger = LoggerFactory.getLogger(QuestionnaireNetwork.class);

    /**
     * Server root that every URL here starts with. It is set once in the constructor and read both
     * through getBaseUrl and directly by studyEntityActivityRequest.
     */
    String baseUrl;

    public QuestionnaireNetwork(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    public void getQuestionnaires(Response.Listener<List<Questionnaire>> callback, Response.ErrorListener errorCallback) {

        // The user is read from the app-wide event state at call time, so the study and patient
        // ids belong to whoever is current when the request is built.
        User user = CentrosHealth.getEventChangeManager().getState().getUser();

        // Example: base B, study s1, isSiteBased() true and user id u1 give
        // B/studies/s1/questionnaires?all=true&patientId=u1.
        String url = getBaseUrl() + "/studies/"
                + user.getCurrentStudyId() + "/questionnaires" + "?all=" + CentrosHealth.isSiteBased() + "&patientId=" + user.getId();
        // A null error listener falls back to defaultErrorCallback, which only logs. The success
        // callback is passed through as given.
        Response.ErrorListener errorListener = errorCallback != null ? errorCallback : defaultErrorCallback;
        // The anonymous TypeReference keeps the full generic type List<Questionnaire>, so the JSON
        // array in the response can be parsed into that list.
        JacksonRequest<List<Questionnaire>> listRequest = new JacksonRequest<>(Request.Method.GET, url, null,
                new TypeReference<List<Questionnaire>>() {
                },
                callback,
                errorListener);
        CentrosHealth.getAppContext().addToRequestQueue(listRequest);

    }

    public void getQuestionnaireInstances(User user, Response.Listener<List<QuestionnaireInstance>> callback, Response.ErrorListener errorCallback) {

        // Unlike getQuestionnaires, the caller supplies the user, and both ids go in the query
        // string, e.g. B/questionnaireInstances?studyId=s1&patientId=u1.
        String url = getBaseUrl() + "/questionnaireInstances" +
                "?studyId=" + user.getCurrentStudyId() +
                "&patientId=" + user.getId();
        Response.ErrorListener errorListener = errorCallback != null ? errorCallback : defaultErrorCallback;
        JacksonRequest<List<QuestionnaireInstance>> listRequest = new JacksonRequest<>(Request.Method.GET, url, null,
                new TypeReference<List<QuestionnaireInstance>>() {
                },
                callback,
                errorListener);
        CentrosHealth.getAppContext().addToRequestQueue(listRequest);
    }

    /**
     * Removes questions in place. A question goes if its value type equals instructional, ignoring
     * case, or if any of its answers has the value answerSkippedAndInFlow, ignoring case.
     * Questions with a null or empty answer list, or with only empty answer values, are kept.
     * Removal goes through the iterator so the list can shrink while it is walked.
     */
    private void filterInstructionalQuestion(QuestionnaireInstance questionsInstance) {
        Iterator<QuestionsInstance> iterator = questionsInstance.getQuestionsInstance().iterator();
        while (iterator.hasNext()) {
            QuestionsInstance questionsInstance1 = iterator.next();
            if (questionsInstance1.getValueType().equalsIgnoreCase("instructional")) {
                iterator.remove();
            } else {
                if (questionsInstance1.getAnswersInstance() != null && questionsInstance1.getAnswersInstance().size() > 0) {

                    for (AnswersInstance answersInstance : questionsInstance1.getAnswersInstance()) {
                        if (!TextUtils.isEmpty(answersInstance.getValue())) {
                            if (answersInstance.getValue().equalsIgnoreCase("answerSkippedAndInFlow")) {
                                iterator.remove();
                                // The question is already removed; removing again would throw
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    public void uploadQuestionnaire(EventTask task, QuestionnaireInstance instance, QuestionnaireInstance editQuestionnaireInstance, boolean isCompleted, DateTime editedDate) {
        String baseUrl = getBaseUrl();
        // This check only logs; the upload still goes ahead. The text "null" is treated the same
        // as a missing id.
        if (TextUtils.isEmpty(instance.getEventId()) || instance.getEventId().equals("null")) {
            Log.e(TAG, "Null eventId when sending questionnaire which will surely fail");
        }

        String url;
        // The study context is added only when UserUtilsKt.isUserClinRo() is true. Example:
        // eventId e1 and study s1 give B/patientStudyEvents/e1/complete?contextStudyId=s1, and
        // otherwise B/patientStudyEvents/e1/complete.
        url = baseUrl + "/patientStudyEvents" + "/" + instance.getEventId() + "/complete" + (UserUtilsKt.isUserClinRo() ? "?contextStudyId=" + task.getStudyId() : "");
        QuestionnaireResponse questionnaireResponse = new QuestionnaireResponse();
        // Filtering and the later question null-out act on the object returned by clone(). The
        // caller's instance is what goes into the queued transaction.
        QuestionnaireInstance questionnaireInstance = (QuestionnaireInstance) instance.clone();

        filterInstructionalQuestion(questionnaireInstance);
        questionnaireResponse.setQuestionnaireInstance(questionnaireInstance);

        // A completed submission sends the instance with no questions at all, so only
        // instance-level fields are posted.
        if (isCompleted) {
            questionnaireResponse.getQuestionnaireInstance().setQuestionsInstance(null);
        }

        // An edit carries editedDate and leaves the task alone. A first completion stamps both the
        // body and the task with the instance's entered date.
        if (editQuestionnaireInstance != null) {
            questionnaireResponse.setEditedDate(editedDate);

        } else {
            questionnaireResponse.setCompletedDate(instance.getEnteredDate());
            task.setCompletedDate(instance.getEnteredDate());
        }

        String entityStr;
        try {
            ObjectMapper mapper = JsonParserHelper.getObjectMapper();
            entityStr = mapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(questionnaireResponse);
        } catch (IOException ioe) {
            // When serialization fails, nothing is queued and no activity POST is sent.
            Log.e(TAG, "Failed to serialize QuestionnaireResponse in uploadQuestionnaireAsync()", ioe);
            return;
        }

        logger.debug("payload", entityStr);

        // Both listeners are null because the outcome is left to the offline queue, which receives
        // this request together with the transaction.
        JacksonObjectRequest jsonObjectRequest = new JacksonObjectRequest<>(Request.Method.POST, url, entityStr, EventCompletionResponse.class, null, null, "PatientStudyEventsComplete");
        // The activity POST goes out at once on the normal request queue, whenever the queued
        // completion itself reaches the server.
        if (isCompleted) {
            studyEntityActivityRequest();
        }

        // The transaction holds the edit source (null for a first completion) and the unfiltered
        // caller instance. The queue entry is keyed by event id.
        QuestionnaireTransaction transactionRequest = new QuestionnaireTransaction(editQuestionnaireInstance, instance);
        CentrosHealth.getAppContext().addRequestToOfflineQueue(jsonObjectRequest, transactionRequest,
                Mapper.get().getTypeFactory().constructType(QuestionnaireTransaction.class), instance.getEventId());

    }

    /**
     * Same flow as uploadQuestionnaire; only the endpoint and the queue arguments differ.
     */
    public void uploadQuestionnaireByAdmin(EventTask task, QuestionnaireInstance instance, QuestionnaireInstance editQuestionnaireInstance, boolean isCompleted, DateTime editedDate) {
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(instance.getEventId()) || instance.getEventId().equals("null")) {
            Log.e(TAG, "Null eventId when sending questionnaire which will surely fail");
        }

        String url;
        // The admin endpoint always carries the study context, e.g.
        // B/patientStudyEvents/e1/completetask?contextStudyId=s1.
        url = baseUrl + "/patientStudyEvents" + "/" + instance.getEventId() + "/completetask" + "?contextStudyId=" + task.getStudyId();
        QuestionnaireResponse questionnaireResponse = new QuestionnaireResponse();
        QuestionnaireInstance questionnaireInstance = (QuestionnaireInstance) instance.clone();

        filterInstructionalQuestion(questionnaireInstance);
        questionnaireResponse.setQuestionnaireInstance(questionnaireInstance);

        if (isCompleted) {
            questionnaireResponse.getQuestionnaireInstance().setQuestionsInstance(null);
        }

        if (editQuestionnaireInstance != null) {
            questionnaireResponse.setEditedDate(editedDate);

        } else {
            questionnaireResponse.setCompletedDate(instance.getEnteredDate());
            task.setCompletedDate(instance.getEnteredDate());
        }

        String entityStr;
        try {
            ObjectMapper mapper = JsonParserHelper.getObjectMapper();
            entityStr = mapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(questionnaireResponse);
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to serialize QuestionnaireResponse in uploadQuestionnaireAsync()", ioe);
            return;
        }

        logger.debug("payload", entityStr);

        JacksonObjectRequest jsonObjectRequest = new JacksonObjectRequest<>(Request.Method.POST, url, entityStr,
                EventCompletionResponse.class,
                null,
                null, "PatientStudyEventsComplete");

        if (isCompleted) {
            studyEntityActivityRequest();
        }

        QuestionnaireTransaction transactionRequest = new QuestionnaireTransaction(editQuestionnaireInstance, instance);
        // Queued with the patient id as well as the event id, unlike the non-admin upload.
        CentrosHealth.getAppContext().addRequestToOfflineQueue(jsonObjectRequest, transactionRequest,
                Mapper.get().getTypeFactory().constructType(QuestionnaireTransaction.class), instance.getEventId(), instance.getPatientId());

    }

    /**
     * Posts {"activityDate": current GMT time} for the current user and study. Both listeners are
     * empty, so success and failure are dropped without any retry.
     */
    private void studyEntityActivityRequest() {
        User user = CentrosHealth.getEventChangeManager().getState().getUser();
        // The path joins the user's and study's URIs rather than their ids. If the user URI is
        // /users/u1 and the study URI is /studies/s1, the result is
        // B/users/u1/studies/s1/studyEntityActivity.
        String url = baseUrl + user.getUri() + user.getCurrentStudyUri() + "/studyEntityActivity";

        String activityBody;
        try {
            activityBody = JsonParserHelper.getObjectMapper().writeValueAsString(getActivityDate());
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to serialize activity date in studyEntityActivityRequest()", ioe);
            return;
        }

        VolleyStringRequest stringPostRequest = new VolleyStringRequest(Request.Method.POST, url, activityBody, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        CentrosHealth.getAppContext().addToRequestQueue(stringPostRequest);
    }

    private Map<String, DateTime> getActivityDate() {
        Map<String, DateTime> map = new HashMap<>();
        map.put("activityDate", DateUtils.getCurrentGMTTime());
        return map;
    }


    /**
     * Saves an episodic questionnaire by PUT to B/questionnaireInstances/<instance id>. It has no
     * completed flag, removes no questions beyond the filter and sets no date on any task.
     */
    public void uploadEpisodicQuestionnaire(QuestionnaireInstance instance) {
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(instance.getEventId()) || instance.getEventId().equals("null")) {
            Log.e(TAG, "Null eventId when sending questionnaire which will surely fail");
        }
        String url = baseUrl + "/questionnaireInstances" + "/" + instance.getId();
        QuestionnaireResponse questionnaireResponse = new QuestionnaireResponse();


        QuestionnaireInstance questionnaireInstance = (QuestionnaireInstance) instance.clone();

        filterInstructionalQuestion(questionnaireInstance);

        questionnaireResponse.setQuestionnaireInstance(questionnaireInstance);
        questionnaireResponse.setCompletedDate(instance.getEnteredDate());

        String entityStr;
        try {
            ObjectMapper mapper = JsonParserHelper.getObjectMapper();
            // Only the filtered instance is written to the body, not the QuestionnaireResponse
            // wrapper around it.
            entityStr = mapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(questionnaireResponse.getQuestionnaireInstance());
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to serialize QuestionnaireResponse in uploadQuestionnaireAsync()", ioe);
            return;
        }

        logger.debug("payload", entityStr);


        // The queue stores the unfiltered caller instance, keyed by instance id rather than event
        // id.
        JacksonObjectRequest jsonObjectRequest = new JacksonObjectRequest<>(Request.Method.PUT, url, entityStr, QuestionnaireInstance.class, null, null, "QuestionnaireInstances");
        CentrosHealth.getAppContext().addRequestToOfflineQueue(jsonObjectRequest, instance,
                Mapper.get().getTypeFactory().constructType(QuestionnaireInstance.class), instance.getId());

    }

    /**
     * Admin form of uploadEpisodicQuestionnaire. The path gains /admin/ and the instance's study
     * as context, e.g. B/questionnaireInstances/admin/q1?contextStudyId=s1, and the queue entry
     * also carries the patient id.
     */
    public void uploadEpisodicQuestionnaireByAdmin(QuestionnaireInstance instance) {
        String baseUrl = getBaseUrl();
        if (TextUtils.isEmpty(instance.getEventId()) || instance.getEventId().equals("null")) {
            Log.e(TAG, "Null eventId when sending questionnaire which will surely fail");
        }
        String url = baseUrl + "/questionnaireInstances" + "/admin/" + instance.getId() + "?contextStudyId=" + instance.getStudyId();
        QuestionnaireResponse questionnaireResponse = new QuestionnaireResponse();


        QuestionnaireInstance questionnaireInstance = (QuestionnaireInstance) instance.clone();

        filterInstructionalQuestion(questionnaireInstance);

        questionnaireResponse.setQuestionnaireInstance(questionnaireInstance);
        questionnaireResponse.setCompletedDate(instance.getEnteredDate());

        String entityStr;
        try {
            ObjectMapper mapper = JsonParserHelper.getObjectMapper();
            entityStr = mapper.writerWithDefaultPrettyPrinter()
                    .writeValueAsString(questionnaireResponse.getQuestionnaireInstance());
        } catch (IOException ioe) {
            Log.e(TAG, "Failed to serialize QuestionnaireResponse in uploadQuestionnaireAsync()", ioe);
            return;
        }

        logger.debug("payload", entityStr);


        JacksonObjectRequest jsonObjectRequest = new JacksonObjectRequest<>(Request.Method.PUT, url, entityStr, QuestionnaireInstance.class, null, null, "QuestionnaireInstances");
        CentrosHealth.getAppContext().addRequestToOfflineQueue(jsonObjectRequest, instance,
                Mapper.get().getTypeFactory().constructType(QuestionnaireInstance.class), instance.getId(), instance.getPatientId());

    }

    /**
     * Fallback used by both GET methods. When the error carries a server response, it logs the
     * HTTP status and body text. It then logs a second, fixed message in every case.
     */
    private Response.ErrorListener defaultErrorCallback = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null && error.networkResponse != null) {
                Log.e(TAG, "Volley error,  code:" + error.networkResponse.statusCode + " " + new String(error.networkResponse.data));
            }
            Log.e(TAG, "Timed out with volley request");
        }
    };
}
