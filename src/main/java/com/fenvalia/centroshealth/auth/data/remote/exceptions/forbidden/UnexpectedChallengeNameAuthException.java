/*
 * Models the unexpected-challenge-name error as a plain HttpAuthException, not a challenge
 * subtype, with its code in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

public class UnexpectedChallengeNameAuthException extends HttpAuthException {

    public static final String CODE = "1021";

}
