/*
 * Represents an invalid auth session as an HttpAuthException, with its code string kept in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

public class InvalidAuthSessionException extends HttpAuthException {

    public static final String CODE = "1020";

}
