/*
 * Receives password input and, for a valid password, runs the ChangeSecurityQuestionsAnswers use
 * case with progress reporting. A resulting Action is passed to navigateTo, and any failure is
 * emitted on onError.
 */
package com.fenvalia.centroshealth.auth.securityquestions.change;

import com.fenvalia.centroshealth.auth.AuthViewModel;
import com.fenvalia.centroshealth.auth.CredentialsValidator;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;

import javax.inject.Inject;

public class ChangeSecurityQuestionsAnswersViewModel extends AuthViewModel {

    @Inject ChangeSecurityQuestionsAnswers changeSecurityQuestionsAnswers;

    ChangeSecurityQuestionsAnswersViewModel() {}

    public void onPasswordChanged(String password) {
        // An invalid password is ignored silently, with no request, no progress and no error
        // emitted.
        if (CredentialsValidator.isPasswordValid(password)) {
            changeSecurityQuestionsAnswers.execute(new ChangeSecurityQuestionsAnswers.Params(password))
                    .compose(AuthConcurrencyUtils.applySingleIoMain())
                    .compose(AuthProgressUtils.applyProgress(onShowProgress))
                    .subscribe(this::navigateTo, onError::onNext);
        }
    }

}
