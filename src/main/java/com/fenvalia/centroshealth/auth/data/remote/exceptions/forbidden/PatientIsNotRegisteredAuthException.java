/*
 * Models the not-registered-patient auth error as an HttpAuthException subtype, exposing its code
 * string through CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

/**
 * Exception indicating `not registered` patient.
 */
public class PatientIsNotRegisteredAuthException extends HttpAuthException {

    public static final String CODE = "1017";

}
