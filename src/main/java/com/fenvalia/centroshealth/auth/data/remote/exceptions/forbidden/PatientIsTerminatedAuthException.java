/*
 * Models the terminated-patient auth error as an HttpAuthException, with the constant CODE naming
 * its error code string.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

/**
 * Exception indicating `terminated` patient.
 */
public class PatientIsTerminatedAuthException extends HttpAuthException {

    public static final String CODE = "1016";

}
