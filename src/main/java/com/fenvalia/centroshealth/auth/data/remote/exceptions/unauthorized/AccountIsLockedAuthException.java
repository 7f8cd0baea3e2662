/*
 * Represents a locked account as an HttpAuthException, with the code string held in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

public class AccountIsLockedAuthException extends HttpAuthException {

    public static final String CODE = "1002";

}
