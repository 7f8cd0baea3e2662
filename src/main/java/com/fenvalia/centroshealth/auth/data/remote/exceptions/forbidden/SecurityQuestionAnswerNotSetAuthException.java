/*
 * Declares a challenge exception for a security question answer that was never set, with its code
 * string in CODE.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthChallengeException;

public class SecurityQuestionAnswerNotSetAuthException extends HttpAuthChallengeException {

    public static final String CODE = "1030";

}
