/*
 * Represents an invalid HTTP session as an HttpAuthException, with its code string kept in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

public class InvalidHttpSessionException extends HttpAuthException {

    public static final String CODE = "1005";

}
