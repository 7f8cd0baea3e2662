/*
 * Wraps a failure from one of three sources (a Volley network error, any other Throwable, or a
 * bare ErrorType) and resolves it once, at construction, to a row of a static lookup table. Each
 * row pairs a server error key template, a server message, a numeric code and an ErrorType with a
 * localized string resource. For a Volley error that carries a response body, findEntry parses the
 * body and tries the detail code, then the message template, then the message. For a Volley error
 * without a response it tries only the message, and for an ErrorType it takes the first row of
 * that type. isType, getCode and getDisplayMessage all read the resolved row. When nothing
 * matched, the display text falls back to the wrapped exception's own message.
 */
package com.fenvalia.centroshealth.utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosApplication;
import com.fenvalia.centroshealth.api.exception.APIException;
import com.fenvalia.earlylook.R;

import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class CentrosError extends Throwable {

    private VolleyError volleyError;
    private APIException apiException;
    private CentrosException centrosException;
    private Throwable exception;
    /**
     * Stays null when no table row matched, which is the case every time the Throwable constructor
     * is used, because findEntry has no branch for the plain exception field.
     */
    private final ErrorEntry errorEntry;

    /**
     * Every lookup scans this array in order and returns the first match, so row order decides
     * ties: both rows keyed
     * "registrationOrForgotPasswordRequest._error.invalidCombinationOfParameters" share a
     * template, and a template lookup always returns the one with code 1007. Code -1 marks rows
     * with no numeric code, and trailing arguments become format parameters for the string
     * resource.
     */
    private static final ErrorEntry[] errorTable = new ErrorEntry[]{
            new ErrorEntry(
                    ErrorType.API_NO_NETWORK,
                    "",
                    "",
                    -1,
                    R.string.device_offline_error
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "token.invalid",
                    "Invalid or expired token.",
                    -1,
                    R.string.msg_general_error
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "patientStudyData._error.smsAlready%s",
                    "Patient sms notification already %s",
                    -1,
                    R.string.msg_general_error
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "patientStudyEvent.isComplete.canChangeCompletionState",
                    "The completion state of completed patient study event can not be changed.",
                    -1,
                    R.string.event_completion_failure
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "patientStudyEvent._error.completedDate.betweenStartAndExpirationDates",
                    "The completedDate have to be between startDate and expirationDate",
                    -1,
                    R.string.event_completion_failure
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "patient.email.invalid",
                    "Please enter a valid email address.",
                    -1,
                    R.string.enter_valid_email
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "registrationOrForgotPasswordRequest._error.invalidCombinationOfParameters",
                    "The combination of email and registration code is invalid.",
                    1007,
                    R.string.resetPassword_failed_bottom
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "registrationOrForgotPasswordRequest._error.invalidCombinationOfParameters",
                    "The combination of email, registration code and patient study id is invalid.",
                    -1,
                    R.string.invalid_patientid_registration_code_combination
            ),

            new ErrorEntry(
                    ErrorType.API_UNAUTHORIZED,
                    "accountCredentials._error.passwordExpired",
                    "Password is expired",
                    1001,
                    R.string.password_expired_error
            ),

            new ErrorEntry(
                    ErrorType.API_UNAUTHORIZED,
                    "accountCredentials._error.accountLocked",
                    "Account is Locked",
                    1002,
                    R.string.account_locked_error_body
            ),

            new ErrorEntry(
                    ErrorType.API_UNAUTHORIZED,
                    "accountCredentials._error.invalidCredentials",
                    "Invalid username or password",
                    1000,
                    R.string.incorrect_email_or_password
            ),

            new ErrorEntry(
                    ErrorType.API_UNAUTHORIZED,
                    "",
                    "Account Terminated",
                    1015,
                    R.string.account_terminated_error_body
            ),

            new ErrorEntry(
                    ErrorType.API_UNAUTHORIZED,
                    "",
                    "Account Disabled",
                    1003,
                    R.string.account_disabled_error_body
            ),

            new ErrorEntry(
                    ErrorType.API_UNAUTHORIZED,
                    "",
                    "Session Expired",
                    1004,
                    R.string.session_expired_error_body
            ),

            new ErrorEntry(
                    ErrorType.API_UNAUTHORIZED,
                    "",
                    "Session Invalid",
                    1005,
                    R.string.session_invalid_error_body_android,
                    "helpdesk@mail.example"
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "accountCredentials._error.invalidPassword.oneOfPreviousPasswords",
                    "Password should not match one of previous 3 passwords",
                    -1,
                    R.string.password_used_recently
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "patientStudyVisit._error.canNotAcknowledgeUnscheduledVisit",
                    "Can not acknowledge visit that was not scheduled.",
                    -1,
                    R.string.visit_acknowledgement_update_error
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "patientStudyVisit._error.canNotAcknowledgePastVisit",
                    "Can not acknowledge past visit.",
                    -1,
                    R.string.visit_acknowledgement_visit_is_past
            ),

            new ErrorEntry(
                    ErrorType.API_UNKNOWN,
                    "patient._error.isDisabled",
                    "Patient does not exist",
                    -1,
                    R.string.patient_does_not_exist
            )
    };

    public enum ErrorType {
        API_UNKNOWN,
        API_NO_NETWORK,
        API_UNAUTHORIZED
    }

    /**
     * The entry is resolved here and stored in a final field, so later calls never re-parse the
     * response.
     */
    public CentrosError(VolleyError volleyError) {
        this.volleyError = volleyError;
        errorEntry = findEntry();
    }

    public CentrosError(Throwable exception) {
        this.exception = exception;
        errorEntry = findEntry();
    }

    /**
     * The CentrosException is an inner instance whose getMessage reads this object's errorEntry.
     * Because each ErrorType has at least one row, a non-null type always resolves;
     * API_UNAUTHORIZED, for example, resolves to the password-expired row (code 1001), its first
     * row.
     */
    public CentrosError(ErrorType type) {
        centrosException = new CentrosException(type);
        errorEntry = findEntry();
    }

    /**
     * Returns false for any unresolved error, whatever type is asked for.
     */
    public boolean isType(ErrorType type) {
        return errorEntry != null && errorEntry.type == type;
    }

    /**
     * Yields -1 both when nothing matched and when the matched row has no numeric code, so callers
     * cannot tell those cases apart.
     */
    public int getCode() {
        return errorEntry == null ? -1 : errorEntry.code;
    }

    /**
     * Reports the wrapped source in the order volley, api, plain exception, then the type-only
     * wrapper, and defers to Throwable only when none is set.
     */
    @Override
    public synchronized Throwable getCause() {
        if (volleyError != null) {
            return volleyError;
        } else if (apiException != null) {
            return apiException;
        } else if (exception != null) {
            return exception;
        } else if (centrosException != null) {
            return centrosException;
        } else {
            return super.getCause();
        }
    }

    /**
     * A matched row is formatted with its params; the session-invalid row, for instance, passes
     * its contact address into the resource's format argument. Unmatched errors go through
     * getMessage(true), which also logs a warning.
     */
    public String getDisplayMessage() {
        Context context = CentrosApplication.getAppContext();
        if (errorEntry != null) {
            if (errorEntry.resourceId != -1) {
                return context.getString(errorEntry.resourceId, errorEntry.params);
            } else {
                return context.getString(R.string.msg_general_error);
            }
        } else {
            return getMessage(true);
        }
    }

    @Override
    public String getMessage() {
        return getMessage(false);
    }

    /**
     * The flag only controls whether a warning is logged. Note that this order checks the
     * type-only wrapper before the plain exception, the reverse of getCause, and the general error
     * string is used when no source is set.
     */
    private String getMessage(boolean displayMessage) {
        if (volleyError != null) {
            if (displayMessage) {
                Log.w(CentrosError.class.getName(), "Warning.  No localized text for volleyError: " + volleyError.getMessage());
            }
            return volleyError.getMessage();
        } else if (apiException != null) {
            if (displayMessage) {
                Log.w(CentrosError.class.getName(), "Warning.  No localized text for apiException: " + apiException.getMessage());
            }
            return apiException.getMessage();
        } else if (centrosException != null) {
            if (displayMessage) {
                Log.w(CentrosError.class.getName(), "Warning.  No localized text for centrosException: " + centrosException.getMessage());
            }
            return centrosException.getMessage();
        } else if (exception != null) {
            if (displayMessage) {
                Log.w(CentrosError.class.getName(), "Warning.  No localized text for exception: " + exception.getMessage());
            }
            return exception.getMessage();
        } else {
            return CentrosApplication.getAppContext().getString(R.string.msg_general_error);
        }
    }

    /**
     * Returns null whenever every applicable lookup misses; callers treat null as "no localized
     * text".
     */
    private ErrorEntry findEntry() {
        if (volleyError != null) {
            final NetworkResponse networkResponse = volleyError.networkResponse;
            // Networking Error
            if (networkResponse != null) {
                // The response bytes are decoded with the platform default charset before being
                // parsed as an API error body.
                final APIException apiException = APIException.parseError(new String(networkResponse.data));
                // The numeric detail code is the most specific key, so it wins over template and
                // message matches; a code of 0 is skipped inside findEntry(int).
                ErrorEntry entry = findEntry(apiException.getErrorDetailCode());
                if (entry != null) {
                    return entry;
                } else {
                    // The server's message template is matched with its braces stripped, against
                    // the table's template column.
                    entry = findEntryByTemplateMessage(apiException.getMessageTemplate());
                    if (entry != null) {
                        return entry;
                    } else {
                        entry = findEntryByMessage(apiException.getMessage());
                        if (entry != null) {
                            return entry;
                        }
                    }
                }
                // Other Errors
            } else {
                // With no response body there is nothing to parse, so only Volley's own message
                // text is compared against the table's message column.
                ErrorEntry entry = findEntryByMessage(volleyError.getMessage());
                if (entry != null) {
                    return entry;
                }
            }
        } else if (apiException != null) {

            // This branch does no detail-code lookup and tries only the template, then the
            // message.
            ErrorEntry entry = findEntryByTemplateMessage(apiException.getMessageTemplate());
            if (entry != null) {
                return entry;
            } else {
                entry = findEntryByMessage(apiException.getMessage());
                if (entry != null) {
                    return entry;
                }
            }
        } else if (centrosException != null) {
            // Matches by type alone, so the first row of that type in the table is used.
            final ErrorEntry entry = findEntry(centrosException.type);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Requires an exact, whole-string match against the message column, except where the row's
     * text contains a wildcard.
     */
    private ErrorEntry findEntryByMessage(String message) {
        if (message != null) {
            for (ErrorEntry entry : errorTable) {
                if (matchesEntryText(entry.message, message)) {
                    return entry;
                }
            }
        }
        return null;
    }

    private ErrorEntry findEntryByTemplateMessage(String message) {
        if (message != null) {
            // Removes every brace anywhere in the string, so "{patient.email.invalid}" becomes
            // "patient.email.invalid" and equals that row's template.
            message = message.replaceAll("[{}]", "");

            for (ErrorEntry entry : errorTable) {
                if (matchesEntryText(entry.template, message)) {
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Treats each "%s" in pattern as a wildcard. Literal pieces are quoted so dots in keys are not
     * regex wildcards, and String.matches requires the whole value to match. Pattern must be
     * non-null; callers guard value against null.
     */
    private static boolean matchesEntryText(String pattern, String value) {
        if (!pattern.contains("%s")) {
            return pattern.equals(value);
        }
        // The -1 limit keeps a trailing empty piece. Thus "patientStudyData._error.smsAlready%s"
        // splits into two parts and gets a trailing ".*". Without it the split would drop that
        // piece, and only the bare prefix would match.
        String[] parts = pattern.split("%s", -1);
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(parts[i]));
        }
        return value.matches(regex.toString());
    }

    /**
     * Zero is treated as "no code" and never matches; for example, 1004 finds the session-expired
     * row.
     */
    private ErrorEntry findEntry(int code) {
        if (code != 0) {
            for (ErrorEntry entry : errorTable) {
                if (entry.code == code) {
                    return entry;
                }
            }
        }
        return null;
    }

    private ErrorEntry findEntry(ErrorType type) {
        for (ErrorEntry entry : errorTable) {
            if (entry.type == type) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Equality and hashing use only the four wrapped sources, not the resolved row, and require
     * the exact class, so instances of a subclass never compare equal to this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        //noinspection SimplifiableIfStatement
        if (o == null || CentrosError.class != o.getClass()) return false;

        CentrosError that = (CentrosError) o;

        if (volleyError != null ? !volleyError.equals(that.volleyError) : that.volleyError != null) {
            return false;
        }
        if (apiException != null ? !apiException.equals(that.apiException) : that.apiException != null) {
            return false;
        }
        if (centrosException != null ? !centrosException.equals(that.centrosException) : that.centrosException != null) {
            return false;
        }
        return exception != null ? exception.equals(that.exception) : that.exception == null;
    }

    @Override
    public int hashCode() {
        // Folds the four fields with the usual 31 multiplier, consistent with equals.
        int result = volleyError != null ? volleyError.hashCode() : 0;
        result = 31 * result + (apiException != null ? apiException.hashCode() : 0);
        result = 31 * result + (centrosException != null ? centrosException.hashCode() : 0);
        result = 31 * result + (exception != null ? exception.hashCode() : 0);
        return result;
    }

    /**
     * Its message depends on the enclosing object's errorEntry, so it is only meaningful after the
     * outer constructor has finished resolving the entry.
     */
    private class CentrosException extends Exception {
        ErrorType type;

        CentrosException(ErrorType type) {
            this.type = type;
        }

        @Override
        public String getMessage() {
            return CentrosApplication.getAppContext().getString(errorEntry.resourceId);
        }
    }

    /**
     * Immutable in practice: fields are set once by the constructor, and params is an empty array
     * when no format arguments are given.
     */
    private static class ErrorEntry {
        ErrorType type;
        String template;
        String message;
        int code;
        int resourceId;
        Object[] params;

        ErrorEntry(ErrorType type, String template, String message, int code, int resourceId, Object... params) {
            this.type = type;
            this.template = template;
            this.message = message;
            this.code = code;
            this.resourceId = resourceId;
            this.params = params;
        }
    }
}
