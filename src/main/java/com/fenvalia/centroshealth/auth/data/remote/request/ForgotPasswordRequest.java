/*
 * Forgot-password request that hands the fixed flow name "securityQuestionAnswer" and the caller's
 * token to AuthTokenRequest.
 */
package com.fenvalia.centroshealth.auth.data.remote.request;

public class ForgotPasswordRequest extends AuthTokenRequest {

    private static final String FLOW_NAME = "securityQuestionAnswer";

    public ForgotPasswordRequest(String token) {
        super(FLOW_NAME, token);
    }

}
