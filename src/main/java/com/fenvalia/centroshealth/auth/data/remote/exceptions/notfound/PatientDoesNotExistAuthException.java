/*
 * Represents the non-existent-patient error as an HttpAuthException, exposing its code string
 * through the CODE constant.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.notfound;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

/**
 * Exception for non-existent patient.
 */
public class PatientDoesNotExistAuthException extends HttpAuthException {

    public static final String CODE = "1006";

}
