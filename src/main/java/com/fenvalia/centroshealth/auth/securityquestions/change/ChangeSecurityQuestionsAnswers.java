/*
 * Use case that forwards a password to AuthService.changeSecurityQuestionsAnswers and returns that
 * Single<Action> unchanged. Params carries only the password and is package-private, so only code
 * in this package can build a request.
 */
package com.fenvalia.centroshealth.auth.securityquestions.change;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;

public class ChangeSecurityQuestionsAnswers extends UseCase<ChangeSecurityQuestionsAnswers.Params, Single<Action>> {

    private AuthService authService;

    ChangeSecurityQuestionsAnswers(AuthService authService) {
        this.authService = authService;
    }

    @Override
    public Single<Action> execute(Params params) {
        // The password is not validated here, because the view model checks it before calling.
        return authService.changeSecurityQuestionsAnswers(params.password);
    }

    static class Params extends UseCase.Params {

        private String password;

        Params(String password) {
            this.password = password;
        }
    }
}
