package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthChallengeException;

/**
 * Exception for wrong answer for the security question.
 */
public class InvalidSecurityQuestionsAnswerAuthException extends HttpAuthChallengeException {

    /**
     * Error code for a wrong security answer; raised as an auth challenge.
     */
    public static final String CODE = "1026";

}
