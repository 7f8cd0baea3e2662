/*
 * Declares a challenge exception for a security question answer that already failed, with its code
 * string in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthChallengeException;

public class SecurityQuestionAnswerFailedAlreadyAuthException extends HttpAuthChallengeException {

    public static final String CODE = "1031";

}
