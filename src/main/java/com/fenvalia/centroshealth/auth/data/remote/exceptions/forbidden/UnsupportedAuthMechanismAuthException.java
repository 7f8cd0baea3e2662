/*
 * Holds the code string for the unsupported auth mechanism error in CODE, as an HttpAuthException
 * subtype with no extra state.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

/**
 * Exception indicating `unsupported auth mechanism`.
 */
public class UnsupportedAuthMechanismAuthException extends HttpAuthException {

    public static final String CODE = "1018";

}
