/*
 * Sends a security-question answer, paired with the challenge session, to AuthService and returns
 * the resulting Action as a Single. Callers build Params, call execute, and apply their own
 * threading, since no scheduler is chosen here.
 */
package com.fenvalia.centroshealth.auth.securityquestions.verify;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;

public final class VerifySecurityQuestionAnswer extends UseCase<VerifySecurityQuestionAnswer.Params, Single<Action>> {

    private AuthService authService;

    VerifySecurityQuestionAnswer(AuthService authService) {
        this.authService = authService;
    }

    @Override
    public Single<Action> execute(Params params) {
        // The service's Single is returned unchanged, so its errors reach the subscriber as they
        // are.
        return authService.verifySecurityQuestionAnswer(params.session, params.answer);
    }

    static final class Params extends UseCase.Params {
        private String session;
        private String answer;

        Params(String session, String answer) {
            this.session = session;
            this.answer = answer;
        }
    }
}
