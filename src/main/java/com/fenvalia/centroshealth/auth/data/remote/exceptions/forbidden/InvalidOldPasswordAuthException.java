/*
 * Signals a failed old-password check as an HttpAuthException subtype and publishes its error code
 * string in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

/**
 * Exception for incorrect old password.
 */
public class InvalidOldPasswordAuthException extends HttpAuthException {

    public static final String CODE = "1000";

}
