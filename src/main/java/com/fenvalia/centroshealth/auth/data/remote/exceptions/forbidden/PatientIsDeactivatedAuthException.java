/*
 * Models the deactivated-patient authentication error as an HttpAuthException, with CODE as its
 * public code string.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

/**
 * Exception indicating `deactivated` patient.
 */
public class PatientIsDeactivatedAuthException extends HttpAuthException {

    public static final String CODE = "1003";

}
