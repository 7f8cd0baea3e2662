/*
 * Maps login failures to on-screen messages: three exception types each get their own string
 * resource, and every other error is passed to VerifyPasswordErrorHandler.
 */
package com.fenvalia.centroshealth.auth.login;

import com.fenvalia.centroshealth.auth.ShowErrorView;
import com.fenvalia.centroshealth.auth.data.local.exception.AuthDaoException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.PatientIsNotRegisteredAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.SecurityQuestionAnswerVerificationLockedAuthException;
import com.fenvalia.centroshealth.auth.password.VerifyPasswordErrorHandler;
import com.fenvalia.centroshealth.auth.utils.ResourceManager;
import com.fenvalia.earlylook.R;

public class LoginErrorHandler extends VerifyPasswordErrorHandler {

    /**
     * The arguments go to the superclass in the reverse order of this constructor's parameters.
     */
    LoginErrorHandler(ShowErrorView showErrorView, ResourceManager resourceManager) {
        super(resourceManager, showErrorView);
    }

    @Override
    public void proceed(Throwable throwable) {
        // The types are checked in this order, and only the first match is shown.
        if (throwable instanceof PatientIsNotRegisteredAuthException) {
            showError(R.string.register_to_begin_using_engage);
        } else if (throwable instanceof AuthDaoException) {
            showError(R.string.invalid_study_code_and_patient_id_credentials);
        } else if (throwable instanceof SecurityQuestionAnswerVerificationLockedAuthException) {
            showError(R.string.security_question_answer_is_locked_description);
        } else {
            // Handles everything else, including the NoSuchElementException raised when the login
            // chain's filter or token lookup yields nothing.
            super.proceed(throwable);
        }
    }

}
