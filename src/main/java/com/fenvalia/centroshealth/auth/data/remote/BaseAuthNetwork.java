/*
 * Shared base for the auth client. Each public method pairs a request body with a fixed server
 * path and hands both to makeRequest, which posts the body as JSON and parses the reply as an
 * AuthResponse. Nothing is sent until the returned Single is subscribed. At that point
 * connectivity is checked, the body is serialized with Jackson and the request is queued on
 * Volley, and AuthExceptionParser maps any failure.
 */
package com.fenvalia.centroshealth.auth.data.remote;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.AuthExceptionParser;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.NoNetworkAuthException;
import com.fenvalia.centroshealth.auth.data.remote.request.ChangePinRequest;
import com.fenvalia.centroshealth.auth.data.remote.request.ChangeSecurityQuestionsAnswersRequest;
import com.fenvalia.centroshealth.auth.data.remote.request.VerifyPinRequest;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.CreatePinRequest;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.NewSecurityQuestionsAnswerRequest;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionAnswer;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionProviderRequest;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.VerifySecurityQuestionAnswerRequest;
import com.fenvalia.centroshealth.auth.data.remote.response.AuthResponse;
import com.fenvalia.centroshealth.volley.JacksonObjectRequest;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.reactivex.Single;

public abstract class BaseAuthNetwork {

    private NetworkInfo networkInfo;
    protected RequestQueue queue;

    /**
     * Volley dispatches only after start(), so the constructor starts the given queue before any
     * request can be added.
     */
    BaseAuthNetwork(NetworkInfo networkInfo, RequestQueue queue) {
        this.networkInfo = networkInfo;
        this.queue = queue;
        queue.start();
    }

    /**
     * This call and three others post to the same respond path and differ only in the request body
     * class.
     */
    public Single<AuthResponse> setPassword(String token, String password) {
        return makeRequest("/api/patients/authentication/challenges/respond", new CreatePinRequest(token, password));
    }

    public Single<AuthResponse> verifyPassword(String password) {
        return makeRequest("/api/patients/authentication/verify", new VerifyPinRequest(password));
    }

    public Single<AuthResponse> setSecurityQuestionsAnswers(String token, SecurityQuestionAnswer[] securityQuestionsAnswers) {
        return makeRequest("/api/patients/authentication/challenges/respond", new NewSecurityQuestionsAnswerRequest(token, securityQuestionsAnswers));
    }

    public Single<AuthResponse> verifySecurityQuestionAnswer(String securityQuestionId, String answer) {
        return makeRequest("/api/patients/authentication/challenges/respond", new VerifySecurityQuestionAnswerRequest(securityQuestionId, answer));
    }

    public Single<AuthResponse> changeSecurityQuestionsAnswers(String token) {
        // This call and changePassword share the attributes-change path, so only the body type
        // differs.
        return makeRequest("/api/patients/authentication/verification/attributes/change", new ChangeSecurityQuestionsAnswersRequest(token));
    }

    public Single<AuthResponse> changePassword(String newPassword) {
        return makeRequest("/api/patients/authentication/verification/attributes/change", new ChangePinRequest(newPassword));
    }

    public Single<AuthResponse> provideSecurityQuestion(String userName) {
        return makeRequest("/api/patients/authentication/challenges/respond", new SecurityQuestionProviderRequest(userName));
    }

    <T> Single<T> makeRequest(String path, Object body, Class<T> responseClass, int volleyMethod) {
        // Single.create runs this lambda on each subscription, so the connectivity check and the
        // request are repeated for every subscriber rather than done when makeRequest is called.
        return Single.create(emitter -> {
            if (!networkInfo.isConnected()) {
                // The early return keeps the request off the queue when offline; the subscriber
                // gets the error directly.
                emitter.onError(new NoNetworkAuthException());
                return;
            }
            // The path is appended to the base URL as it stands, so it must begin with a slash. On
            // success the emitter gets the object parsed as responseClass. A VolleyError first
            // goes through AuthExceptionParser, so subscribers get its typed exception instead of
            // the raw Volley error.
            JacksonObjectRequest<T> request = new JacksonObjectRequest<>(
                    volleyMethod, "https://portal.example" + path, objectToJson(body),
                    responseClass, emitter::onSuccess,
                    error -> emitter.onError(AuthExceptionParser.parseVolleyError(error)),
                    "PATIENT_ID_AUTH_API", true);
            queue.add(request);
        });
    }

    Single<AuthResponse> makeRequest(String path, Object body) {
        return makeRequest(path, body, AuthResponse.class, Request.Method.POST);
    }

    /**
     * Produces pretty-printed JSON. If serialization fails, the stack trace is printed and an
     * empty string returned, so the request still goes out with an empty body instead of failing
     * the Single.
     */
    private String objectToJson(Object obj) {
        try {
            return JsonParserHelper.getObjectMapper()
                    .writerWithDefaultPrettyPrinter()
                    .writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
