/*
 * Turns failures from the security-answer check into a message and a follow-up Action shown
 * through ShowErrorView, and passes any other throwable to DefaultAuthErrorHandler. Four exception
 * types are tested in order with instanceof, and the first match wins.
 */
package com.fenvalia.centroshealth.auth.securityquestions.verify;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.DefaultAuthErrorHandler;
import com.fenvalia.centroshealth.auth.ShowErrorView;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.InvalidSecurityQuestionsAnswerAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.SecurityQuestionAnswerFailedAlreadyAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.SecurityQuestionAnswerNotSetAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.SecurityQuestionAnswerVerificationLockedAuthException;
import com.fenvalia.centroshealth.auth.utils.ResourceManager;
import com.fenvalia.earlylook.R;

public class VerifySecurityQuestionAnswerErrorHandler extends DefaultAuthErrorHandler {

    VerifySecurityQuestionAnswerErrorHandler(ShowErrorView showErrorView, ResourceManager resourceManager) {
        super(showErrorView, resourceManager);
    }

    @Override
    public void proceed(Throwable t) {
        // A wrong answer shows the invalid-answer text and keeps whatever Action the exception
        // carries, so the next step comes from the failed response.
        if (t instanceof InvalidSecurityQuestionsAnswerAuthException) {
            showError(R.string.invalid_security_question_answer,
                    ((InvalidSecurityQuestionsAnswerAuthException) t).getAction());
        } else if (t instanceof SecurityQuestionAnswerVerificationLockedAuthException) {
            // A locked verification ignores any Action on the exception and always pairs the
            // message with a logout.
            showError(R.string.security_question_answer_is_locked_description, new Action(ActionCode.ACTION_LOGOUT));
        } else if (t instanceof SecurityQuestionAnswerNotSetAuthException) {
            // A missing stored answer gets only the generic error text, still with the exception's
            // own Action.
            showError(R.string.something_went_wrong,
                    ((SecurityQuestionAnswerNotSetAuthException) t).getAction());
        } else if (t instanceof SecurityQuestionAnswerFailedAlreadyAuthException) {
            showError(R.string.invalid_security_question_answer,
                    ((SecurityQuestionAnswerFailedAlreadyAuthException) t).getAction());
        } else {
            // Anything unmatched falls back to the parent's handling.
            super.proceed(t);
        }
    }
}
