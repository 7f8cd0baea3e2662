/*
 * Represents locked security question verification as an HttpAuthException, with CODE holding its
 * string.
 */
package com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized;

import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthException;

public class SecurityQuestionAnswerVerificationLockedAuthException extends HttpAuthException {

    public static final String CODE = "1028";

}
