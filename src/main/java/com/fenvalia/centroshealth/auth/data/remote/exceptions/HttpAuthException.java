/*
 * Base type for error replies from the auth API. Jackson reads the body's errorDetailCode and
 * creates the subclass listed for that code. Because the type property is kept visible, the same
 * value also fills errorDetailCode, and the message key fills errorMessage. AuthExceptionParser
 * sets the HTTP status afterwards through the package-private setter. The class is abstract, so no
 * instance can be built for a code that is absent from the list.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.InvalidOldPasswordAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.InvalidSecurityQuestionsAnswerAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.PatientIsDeactivatedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.PatientIsNotRegisteredAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.PatientIsTerminatedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.SecurityQuestionAnswerFailedAlreadyAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.SecurityQuestionAnswerNotSetAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.UnexpectedChallengeNameAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.UnsupportedAuthMechanismAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.notfound.PatientDoesNotExistAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.notfound.StudyDoesNotExistAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.AccountIsLockedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidAuthSessionException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidHttpSessionException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidPinAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidStudyCodeAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidStudyCodeStudyPatientIdCodeCombinationAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidTokenAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.PinVerificationIsLockedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.SecurityQuestionAnswerVerificationLockedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.TemporaryCodeInvalidAuthException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * visible = true keeps the type property available after the subtype is chosen, which lets the
 * errorDetailCode field below be filled as well. The base is abstract and has no default
 * implementation, so an absent or unlisted code makes Jackson throw, and the parser catches that.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "errorDetailCode", visible = true)
@JsonSubTypes({
        // Codes are matched as strings against the errorDetailCode value, and each maps to one
        // class. For example, a body with errorDetailCode "1025" yields an InvalidPinAuthException
        // whose getErrorDetailCode() returns "1025". A new server code needs an entry here, or
        // parsing falls back to UnknownHttpAuthException, which is not listed and so is never
        // built from a body.
        @JsonSubTypes.Type(value = InvalidPinAuthException.class, name = "1025"),
        @JsonSubTypes.Type(value = InvalidTokenAuthException.class, name = "1019"),
        @JsonSubTypes.Type(value = PatientIsDeactivatedAuthException.class, name = "1003"),
        @JsonSubTypes.Type(value = PatientIsTerminatedAuthException.class, name = "1016"),
        @JsonSubTypes.Type(value = AccountIsLockedAuthException.class, name = "1002"),
        @JsonSubTypes.Type(value = PinVerificationIsLockedAuthException.class, name = "1027"),
        @JsonSubTypes.Type(value = SecurityQuestionAnswerVerificationLockedAuthException.class, name = "1028"),
        @JsonSubTypes.Type(value = InvalidStudyCodeStudyPatientIdCodeCombinationAuthException.class, name = "1022"),
        @JsonSubTypes.Type(value = StudyDoesNotExistAuthException.class, name = "1015"),
        @JsonSubTypes.Type(value = PatientDoesNotExistAuthException.class, name = "1006"),
        @JsonSubTypes.Type(value = PatientIsNotRegisteredAuthException.class, name = "1017"),
        @JsonSubTypes.Type(value = UnsupportedAuthMechanismAuthException.class, name = "1018"),
        @JsonSubTypes.Type(value = TemporaryCodeInvalidAuthException.class, name = "1023"),
        @JsonSubTypes.Type(value = InvalidAuthSessionException.class, name = "1020"),
        @JsonSubTypes.Type(value = InvalidHttpSessionException.class, name = "1005"),
        @JsonSubTypes.Type(value = UnexpectedChallengeNameAuthException.class, name = "1021"),
        @JsonSubTypes.Type(value = InvalidSecurityQuestionsAnswerAuthException.class, name = "1026"),
        @JsonSubTypes.Type(value = InvalidOldPasswordAuthException.class, name = "1000"),
        @JsonSubTypes.Type(value = SecurityQuestionAnswerNotSetAuthException.class, name = "1030"),
        @JsonSubTypes.Type(value = SecurityQuestionAnswerFailedAlreadyAuthException.class, name = "1031"),
        @JsonSubTypes.Type(value = InvalidStudyCodeAuthException.class, name = "1032")
})
public abstract class HttpAuthException extends Exception {

    // Filled from the body's message key.
    @JsonProperty("message")
    private String errorMessage;

    @JsonProperty("errorDetailCode")
    private String errorDetailCode;

    // The parser sets this from the HTTP response after deserialization, so callers read the
    // response status; until then it is 0.
    private int statusCode;

    // Either part reads "null" when the body left it out. Hidden from Jackson, so the "message"
    // key goes only to errorMessage.
    @JsonIgnore
    @Override
    public String getMessage() {
        return errorMessage + " errorDetailCode: " + errorDetailCode;
    }

    // Raw server message without the code suffix that getMessage adds; null when the body has no
    // message key.
    public String getErrorMessage() {
        return errorMessage;
    }

    // Holds the same value that chose the subclass, because the type property is visible.
    public String getErrorDetailCode() {
        return errorDetailCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    // Package-private, so only code in this package, such as the parser, can set the status.
    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
