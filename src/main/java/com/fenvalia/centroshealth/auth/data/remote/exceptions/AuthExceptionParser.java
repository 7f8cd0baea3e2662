/*
 * Turns a Volley failure into a typed auth exception. A connection failure becomes
 * NoNetworkAuthException. Otherwise the response body is read as JSON into the HttpAuthException
 * subclass chosen by its errorDetailCode, and the HTTP status and some headers are then copied
 * onto it. A missing response or an unreadable body gives UnknownHttpAuthException. All calls
 * share one ObjectMapper that is built lazily under synchronization.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidPinAuthException;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public class AuthExceptionParser {

    private static ObjectMapper objectMapper;

    private final static String PIN_ATTEMPTS_REMAINING_HEADER = "Pin-Attempts-Remaining";
    private final static String CHALLENGE_NAME_HEADER = "Challenge-Name";

    private AuthExceptionParser() {
        throw new UnsupportedOperationException();
    }

    public static Exception parseVolleyError(VolleyError error) {

        try {
            if (error instanceof NoConnectionError) {
                return new NoNetworkAuthException();
            }

            // A failure with no response leaves this null, so reading its data throws a
            // NullPointerException, which the catch below turns into UnknownHttpAuthException.
            NetworkResponse response = error.networkResponse;
            String errorString = new String(response.data);
            HttpAuthException authException = getObjectMapper()
                    .readValue(errorString, HttpAuthException.class);
            authException.setStatusCode(response.statusCode);
            fetchDataFromHeaders(response.headers, authException);
            return authException;
        } catch (NullPointerException | IOException ex) {
            ex.printStackTrace();
        }
        return new UnknownHttpAuthException();
    }

    private static void fetchDataFromHeaders(Map<String, String> headers, HttpAuthException httpException) {
        if (headers == null) return;
        // At most one branch runs. An InvalidPinAuthException with the attempts header gets its
        // count, so a header value "3" sets 3 attempts left. The challenge-name branch is tried
        // only when that full condition fails.
        if (httpException instanceof InvalidPinAuthException && headers.containsKey(PIN_ATTEMPTS_REMAINING_HEADER)) {
            int attemptLeft = getAttemptLeftFromHeader(headers.get(PIN_ATTEMPTS_REMAINING_HEADER));
            ((InvalidPinAuthException) httpException).setAttemptsLeft(attemptLeft);
        } else if (httpException instanceof HttpAuthChallengeException && headers.containsKey(CHALLENGE_NAME_HEADER)) {
            ((HttpAuthChallengeException) httpException).setChallengeName(headers.get(CHALLENGE_NAME_HEADER));
        }
    }

    private synchronized static ObjectMapper getObjectMapper() {
        if (objectMapper == null) {
            objectMapper = new ObjectMapper();
            // Ignoring unknown properties lets error bodies carry extra fields without failing the
            // parse.
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        }
        return objectMapper;
    }

    private static int getAttemptLeftFromHeader(String attemptLeftHeader) {
        return Integer.valueOf(Objects.requireNonNull(attemptLeftHeader, "Pin-Attempts-Remaining is null"));
    }
}
