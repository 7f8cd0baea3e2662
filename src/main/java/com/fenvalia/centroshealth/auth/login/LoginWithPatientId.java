/*
 * Logs in with a patient id and password through three server steps in order: get a login token
 * for the stored study code and that patient id, log in with that token and the password, then
 * save the password as the PIN. The PIN attempt count is reset only after all three succeed; a
 * failure skips the later steps and reaches the subscriber as an error.
 */
package com.fenvalia.centroshealth.auth.login;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.data.remote.response.Token;
import com.fenvalia.centroshealth.auth.utils.AuthPreferenceUtils;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;

import java.util.NoSuchElementException;

public final class LoginWithPatientId extends UseCase<LoginWithPatientId.Params, Single<Action>> {

    private AuthService authService;
    private final AuthPreferenceUtils authPreferenceUtils;

    LoginWithPatientId(AuthService authService,
                             AuthPreferenceUtils authPreferenceUtils) {
        this.authService = authService;
        this.authPreferenceUtils = authPreferenceUtils;
    }

    public Single<Action> execute(Params param) {
        Token token = authService.getPatientData().getToken();
        if (token == null) {
            // Returned as an error Single rather than thrown, so it reaches the subscriber's error
            // path.
            return Single.error(new NoSuchElementException("Patient token not found"));
        }

        return authService.getTokenWithPatientId(token.getStudyCode(), param.patientId)
                .flatMap(loginToken -> authService.login(loginToken, param.password))
                .flatMap(action -> authService.savePin(param.password).toSingle(() -> action))
                .doOnSuccess(action -> authPreferenceUtils.resetPinAttemptsCount());
    }

    public static final class Params extends UseCase.Params {
        private String patientId;
        private String password;

        public Params(String patientId, String password) {
            this.patientId = patientId;
            this.password = password;
        }
    }
}
