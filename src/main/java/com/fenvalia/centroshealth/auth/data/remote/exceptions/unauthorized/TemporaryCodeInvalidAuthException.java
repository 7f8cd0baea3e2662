/*
 * Represents an invalid temporary code as an HttpAuthException, with its code string in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

public class TemporaryCodeInvalidAuthException extends HttpAuthException {

    public static final String CODE = "1023";

}
