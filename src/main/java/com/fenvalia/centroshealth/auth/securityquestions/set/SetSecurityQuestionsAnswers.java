/*
 * Submits the chosen answers together with the challenge session to AuthService and returns its
 * Single, which emits the next Action. execute adds no logic of its own and passes both Params
 * fields straight to the service.
 */
package com.fenvalia.centroshealth.auth.securityquestions.set;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionAnswer;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;

public final class SetSecurityQuestionsAnswers extends UseCase<SetSecurityQuestionsAnswers.Params, Single<Action>> {

    private final AuthService authService;

    SetSecurityQuestionsAnswers(AuthService authService) {
        this.authService = authService;
    }

    @Override
    public Single<Action> execute(Params parameter) {
        return authService
                .setSecurityQuestionsAnswers(parameter.session, parameter.securityQuestionAnswers);
    }

    /**
     * Both fields are read directly by execute in the enclosing class, and neither is checked for
     * null here.
     */
    static class Params extends UseCase.Params {

        private SecurityQuestionAnswer[] securityQuestionAnswers;
        private String session;

        Params(SecurityQuestionAnswer[] securityQuestionAnswers, String session) {
            this.securityQuestionAnswers = securityQuestionAnswers;
            this.session = session;
        }
    }
}
