/*
 * Represents a rejected combination of study code, study patient ID and code as an
 * HttpAuthException; CODE holds its string.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

public class InvalidStudyCodeStudyPatientIdCodeCombinationAuthException extends HttpAuthException {

    public static final String CODE = "1022";

}
