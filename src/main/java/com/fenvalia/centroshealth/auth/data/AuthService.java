/*
 * Authenticates a patient against the remote service and keeps the local store in step with the
 * result. Each public flow calls AuthNetwork and hands the reply to parseAuthResponse. That method
 * either saves a returned token as fresh patient data or maps a challenge to an ActionCode.
 * Failures then go through the handlers shared with AuthServiceBase. The terminated-patient and
 * invalid-token handlers delete the stored token and patient data and reload the cache before
 * re-emitting the original error.
 */
package com.fenvalia.centroshealth.auth.data;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.data.local.AuthDao;
import com.fenvalia.centroshealth.auth.data.local.model.PatientData;
import com.fenvalia.centroshealth.auth.data.remote.AuthNetwork;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.PinVerificationIsLockedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.response.AuthResponse;
import com.fenvalia.centroshealth.auth.data.remote.response.Token;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public class AuthService extends AuthServiceBase {

    public AuthService(AuthNetwork authNetwork,
                       AuthDao authDao) {
        super(authNetwork, authDao);
    }

    public Completable saveToken(Token token) {
        return authDao.saveToken(token);
    }

    public Single<Action> login(Token token, String password) {
        // The invalid-token handler sits before flatMap, so it only sees failures of the network
        // call itself. The pin-lock handler may then turn a lock into a forgotPassword request,
        // and any remaining error reaches the terminated-patient check.
        return authNetwork.login(token.getToken(), password)
                .onErrorResumeNext(error -> handleInvalidTokenException(error, token))
                .flatMap(this::parseAuthResponse)
                .onErrorResumeNext(this::handlePinLockedError)
                .onErrorResumeNext(this::handleCommonException);
    }

    public Single<Action> forgotPassword(Token token) {
        return authNetwork.forgotPassword(token.getToken())
                .onErrorResumeNext(e -> handleInvalidTokenException(e, token))
                .flatMap(this::parseAuthResponse)
                .onErrorResumeNext(this::handleCommonException);
    }

    /**
     * Unlike the other flows, failures here are passed on unchanged, with no local cleanup.
     */
    public Single<Action> migrateToLoginWithPatientId(String token) {
        return authNetwork.migrateToLoginWithPatientId(token)
                .flatMap(this::parseAuthResponse);
    }

    public Single<Token> getTokenWithPatientId(String patientId, String email) {
        return authDao.queryTokenWithPatientId(patientId, email);
    }

    public Single<Action> registerWithPatientId(String patientId, String email, String password) {
        return authNetwork.registerWithPatientId(patientId, email, password)
                .flatMap(this::parseAuthResponse)
                .onErrorResumeNext(this::handleCommonException);
    }

    public Completable handleLogout() {
        // Clearing the pin turns off the offline password fallback in
        // handleVerifyPasswordException, while the patient record itself stays stored.
        currentPatientData.setPin(null);
        currentPatientData.setLoggedIn(false);
        return authDao.savePatientData(currentPatientData);
    }

    @Override
    Single<Action> parseAuthResponse(AuthResponse response) {
        Token token = response.getToken();
        if (token != null) {
            // A new PatientData replaces the old one, so a pin saved earlier is not carried over;
            // setPassword and verifyPassword save the pin afterwards.
            currentPatientData = new PatientData();
            currentPatientData.setToken(token);
            currentPatientData.setLoggedIn(true);

            return authDao.savePatientData(currentPatientData)
                    .andThen(saveToken(token))
                    .toSingle(() -> new Action(ActionCode.ACTION_AUTHENTICATED, response));
        } else {
            // A reply with neither a token nor a challenge still counts as authenticated.
            ActionCode actionCode = response.getChallenge() == null ? ActionCode.ACTION_AUTHENTICATED :
                    ActionCode.fromChallengeName(response.getChallenge().getName());
            return Single.just(new Action(actionCode, response));
        }
    }

    @Override
    Single<? extends Action> handlePatientIsTerminatedException(Throwable error) {
        // Without a cached token there is nothing to delete, so only the error is re-emitted.
        if (currentPatientData.getToken() != null) {
            // Patient data is removed by the cached record's id, the cache is reloaded, and the
            // original error is emitted only after this cleanup succeeds.
            return authDao.deleteToken(currentPatientData.getToken().getId())
                    .andThen(authDao.deletePatientData(currentPatientData.getId()))
                    .andThen(updateCurrentPatientData())
                    .flatMap(__ -> Single.error(error));
        }
        return Single.error(error);
    }

    @Override
    SingleSource<? extends Action> handlePinLockedError(Throwable error) {
        Token token = currentPatientData.getToken();
        if (error instanceof PinVerificationIsLockedAuthException && token != null) {
            return forgotPassword(token)
                    .doOnSuccess(action -> {
                        // An exception thrown in doOnSuccess becomes the stream's error, so the
                        // caller still fails, but the exception now carries the forgotPassword
                        // result.
                        throw new PinVerificationIsLockedAuthException(action);
                    });
        }
        return Single.error(error);
    }
}
