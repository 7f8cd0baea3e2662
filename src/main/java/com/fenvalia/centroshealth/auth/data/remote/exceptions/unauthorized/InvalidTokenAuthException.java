/*
 * Represents an invalid token as an HttpAuthException, with its code string held in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

public class InvalidTokenAuthException extends HttpAuthException {

    public static final String CODE = "1019";

}
