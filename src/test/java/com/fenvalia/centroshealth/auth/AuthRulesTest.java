/*
 * Checks the sign-in rules directly, with no screens: the validators for registration fields, PINs
 * and security answers, and how AuthExceptionParser.parseVolleyError maps Volley errors to auth
 * exceptions. Error cases are built by the parse and response helpers: a JSON body carrying an
 * errorDetailCode, an HTTP status and optional headers, wrapped in a VolleyError. Each assertion
 * changes one input at a time, so a failure points at a single rule. The class extends AppTest, so
 * it runs under Robolectric with that base's per-test setup and teardown.
 */
package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.AuthExceptionParser;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthChallengeException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.NoNetworkAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.UnknownHttpAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.InvalidSecurityQuestionsAnswerAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.PatientIsTerminatedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidPinAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidStudyCodeAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidTokenAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.PinVerificationIsLockedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionAnswer;
import com.fenvalia.centroshealth.auth.registration.model.RegisterWithPatientIdCredentials;
import com.fenvalia.centroshealth.auth.securityquestions.AnswerValidator;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the sign-in screens rest on: what the forms accept, and what each server error code becomes. */
public class AuthRulesTest extends AppTest {

    @Test
    public void credentialsNeedEveryFieldAndASixDigitPin() {
        // One credentials object is reused. Each fillCredentials call passes all three values and
        // varies one at a time: the second argument empty, then the first null, then the third
        // empty. Each of these must be invalid.
        RegisterWithPatientIdCredentials credentials = new RegisterWithPatientIdCredentials();
        credentials.fillCredentials("DEMO01", "REG1001", "P-1001");
        assertTrue(CredentialsValidator.isRegisterWithPatientIdValid(credentials));
        credentials.fillCredentials("DEMO01", "", "P-1001");
        assertFalse(CredentialsValidator.isRegisterWithPatientIdValid(credentials));
        credentials.fillCredentials(null, "REG1001", "P-1001");
        assertFalse(CredentialsValidator.isRegisterWithPatientIdValid(credentials));
        credentials.fillCredentials("DEMO01", "REG1001", "");
        assertFalse(CredentialsValidator.isRegisterWithPatientIdValid(credentials));

        // The assertions pin the PIN to exactly six characters: five and seven are refused, and
        // null is refused rather than throwing.
        assertTrue(CredentialsValidator.isPasswordValid("246810"));
        assertFalse(CredentialsValidator.isPasswordValid("24681"));
        assertFalse(CredentialsValidator.isPasswordValid("2468101"));
        assertFalse(CredentialsValidator.isPasswordValid(null));
    }

    @Test
    public void securityAnswersNeedFourCharacters() {
        // A new answer has no text and must be invalid. "Rex" has three characters and fails,
        // while "Rexy" has four and passes. The String overload also rejects an empty string, and
        // a null answer is refused, not thrown on.
        SecurityQuestionAnswer answer = new SecurityQuestionAnswer("sq1");
        assertFalse(AnswerValidator.isAnswerValid(answer));
        answer.setAnswer("Rex");
        assertFalse(AnswerValidator.isAnswerValid(answer));
        answer.setAnswer("Rexy");
        assertTrue(AnswerValidator.isAnswerValid(answer));
        assertFalse(AnswerValidator.isAnswerValid((SecurityQuestionAnswer) null));
        assertFalse(AnswerValidator.isAnswerValid(""));
    }

    @Test
    public void serverCodesBecomeTheirExceptions() {
        // The status and errorDetailCode together choose the exception class. The same parse also
        // keeps the status and the code on the exception, as checked just below.
        assertEquals(InvalidTokenAuthException.class, parse(401, "1019").getClass());
        assertEquals(PatientIsTerminatedAuthException.class, parse(403, "1016").getClass());
        assertEquals(InvalidStudyCodeAuthException.class, parse(401, "1032").getClass());
        assertEquals(PinVerificationIsLockedAuthException.class, parse(401, "1027").getClass());
        HttpAuthException terminated = (HttpAuthException) parse(403, "1016");
        assertEquals(403, terminated.getStatusCode());
        assertEquals("1016", terminated.getErrorDetailCode());

        // The attempts count is read from the Pin-Attempts-Remaining header: "2" becomes 2.
        // Without the header, getAttemptsLeft falls back to ATTEMPT_LEFT_DEF_VALUE.
        InvalidPinAuthException wrongPin = (InvalidPinAuthException) parse(401, "1025", new Header("Pin-Attempts-Remaining", "2"));
        assertEquals(2, wrongPin.getAttemptsLeft());
        assertEquals(InvalidPinAuthException.ATTEMPT_LEFT_DEF_VALUE, ((InvalidPinAuthException) parse(401, "1025")).getAttemptsLeft());

        // For a challenge error, the Challenge-Name header value is carried on the exception
        // alongside the specific subclass.
        HttpAuthChallengeException wrongAnswer = (HttpAuthChallengeException) parse(403, "1026",
                new Header("Challenge-Name", "securityQuestionProvider"));
        assertTrue(wrongAnswer instanceof InvalidSecurityQuestionsAnswerAuthException);
        assertEquals("securityQuestionProvider", wrongAnswer.getChallengeName());
    }

    @Test
    public void unreadableErrorsAreUnknownAndNoConnectionIsOffline() {
        // A NoConnectionError has no response and maps to the offline exception. An unknown code,
        // a 502 whose body is not JSON, and a VolleyError with no response all map to
        // UnknownHttpAuthException instead of throwing.
        assertTrue(AuthExceptionParser.parseVolleyError(new NoConnectionError()) instanceof NoNetworkAuthException);
        assertTrue(parse(401, "9999") instanceof UnknownHttpAuthException);
        assertTrue(AuthExceptionParser.parseVolleyError(new VolleyError(response(502, "<html>Bad gateway</html>",
                Collections.emptyList()))) instanceof UnknownHttpAuthException);
        assertTrue(AuthExceptionParser.parseVolleyError(new VolleyError()) instanceof UnknownHttpAuthException);
    }

    /**
     * Every error body has the same shape, so only status, code and headers vary. With no headers
     * passed, the varargs array is empty and Arrays.asList yields an empty list.
     */
    private static Exception parse(int status, String code, Header... headers) {
        String body = "{\"errorDetailCode\":\"" + code + "\",\"message\":\"stand-in\"}";
        return AuthExceptionParser.parseVolleyError(new VolleyError(response(status, body, Arrays.asList(headers))));
    }

    private static NetworkResponse response(int status, String body, List<Header> headers) {
        // The fixed arguments are notModified=false and networkTimeMs=0. Only the status, the
        // UTF-8 body bytes and the headers differ between cases.
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0, headers);
    }
}
