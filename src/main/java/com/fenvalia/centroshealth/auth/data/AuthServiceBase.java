/*
 * Holds the patient-authentication flows shared by concrete services, together with the cached
 * PatientData they all read and update. Each flow calls AuthNetwork, passes the reply to the
 * subclass's parseAuthResponse, and applies error handlers in a fixed order. The last handler is
 * handleCommonException, which hands terminated-patient failures to the subclass. initLocalData
 * must run first: it initialises the Dao with the encryption key and starts loading
 * currentPatientData, which savePin and the pin checks use.
 */
package com.fenvalia.centroshealth.auth.data;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.data.local.AuthDao;
import com.fenvalia.centroshealth.auth.data.local.exception.AuthDaoException;
import com.fenvalia.centroshealth.auth.data.local.model.PatientData;
import com.fenvalia.centroshealth.auth.data.remote.AuthNetwork;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.HttpAuthChallengeException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.NoNetworkAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.UnknownHttpAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.PatientIsTerminatedAuthException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidTokenAuthException;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionAnswer;
import com.fenvalia.centroshealth.auth.data.remote.request.challenges.SecurityQuestionProviderRequest;
import com.fenvalia.centroshealth.auth.data.remote.response.AuthResponse;
import com.fenvalia.centroshealth.auth.data.remote.response.Token;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public abstract class AuthServiceBase {
    /**
     * Cached patient record, replaced by parseAuthResponse and by each reload through
     * updateCurrentPatientData.
     */
    PatientData currentPatientData;
    AuthNetwork authNetwork;
    AuthDao authDao;

    AuthServiceBase(AuthNetwork authNetwork, AuthDao authDao) {
        this.authNetwork = authNetwork;
        this.authDao = authDao;
    }

    public void initLocalData(String encryptionKey) {
        authDao.init(encryptionKey);
        // Loading only when nothing is cached keeps a later call from overwriting data already
        // set. The subscription is not awaited here, so the field is filled only once the query
        // succeeds.
        if(currentPatientData == null)
            this.updateCurrentPatientData().subscribe();
    }

    public Single<Action> setPassword(String challengeCode, String password) {
        // The pin is saved after parseAuthResponse because that step may replace
        // currentPatientData; saving it first would attach the pin to the discarded record.
        return authNetwork.setPassword(challengeCode, password)
                .flatMap(this::parseAuthResponse)
                .flatMap(action -> savePin(password).toSingle(() -> action))
                .onErrorResumeNext(this::handleCommonException);
    }

    public Single<Action> verifyPassword(String password) {
        // The handler order matters. A pin lock is handled first. Next, an
        // UnknownHttpAuthException or NoNetworkAuthException falls back to comparing against the
        // stored pin, so a user with a saved pin can still pass without the server. Anything left
        // reaches the terminated-patient check.
        return authNetwork.verifyPassword(password)
                .flatMap(this::parseAuthResponse)
                .flatMap(action -> savePin(password).toSingle(() -> action))
                .onErrorResumeNext(this::handlePinLockedError)
                .onErrorResumeNext(error -> handleVerifyPasswordException(error, password))
                .onErrorResumeNext(this::handleCommonException);
    }

    public Single<Action> setSecurityQuestionsAnswers(String answer, SecurityQuestionAnswer[] securityQuestionAnswers) {
        return authNetwork.setSecurityQuestionsAnswers(answer, securityQuestionAnswers)
                .flatMap(this::parseAuthResponse)
                .onErrorResumeNext(this::handleCommonException);
    }

    public Single<Action> changeSecurityQuestionsAnswers(String answerSignedJwt) {
        return authNetwork.changeSecurityQuestionsAnswers(answerSignedJwt)
                .flatMap(this::parseAuthResponse)
                .onErrorResumeNext(this::handlePinLockedError)
                .onErrorResumeNext(this::handleCommonException);
    }

    public Single<Action> verifySecurityQuestionAnswer(String verifyAnswerSignedJwt, String
            verifyAnswerCredential) {
        // A challenge error from the security-question provider is turned into a
        // provideSecurityQuestion request before parsing, so the caller gets the same exception
        // carrying a fresh action.
        return authNetwork.verifySecurityQuestionAnswer(verifyAnswerSignedJwt, verifyAnswerCredential)
                .onErrorResumeNext((e) ->
                        handleInvalidSecurityQuestionAnswerError(verifyAnswerSignedJwt, e))
                .flatMap(this::parseAuthResponse)
                .onErrorResumeNext(this::handleCommonException);
    }

    public Single<Action> changePassword(String challengeCode) {
        return authNetwork.changePassword(challengeCode).flatMap(this::parseAuthResponse)
                .onErrorResumeNext(this::handlePinLockedError)
                .onErrorResumeNext(this::handleCommonException);
    }

    public Completable savePin(String password) {
        // Stores the password as the pin that verifyLocalPassword compares against.
        currentPatientData.setPin(password);
        return authDao.savePatientData(currentPatientData);
    }

    public PatientData getPatientData(){
        return currentPatientData;
    }

    Single<? extends Action> handleCommonException(Throwable error) {
        // Only PatientIsTerminatedAuthException gets special handling; every other error is
        // re-emitted unchanged.
        if(error instanceof PatientIsTerminatedAuthException)
            return this.handlePatientIsTerminatedException(error);
        else
            return Single.error(error);
    }

    Single<AuthResponse> handleInvalidTokenException(Throwable error, Token token) {
        if(error instanceof InvalidTokenAuthException){
            // Patient data is deleted by the token's patient id, not the cached record's id, and
            // the cache is reloaded before the original error is emitted.
            return authDao.deleteToken(token.getId())
                    .andThen(authDao.deletePatientData(token.getPatientId()))
                    .andThen(updateCurrentPatientData())
                    .flatMap(__ -> Single.error(error));
        }
        return Single.error(error);
    }

    abstract Single<Action> parseAuthResponse(AuthResponse authResponse);

    abstract Single<? extends Action> handlePatientIsTerminatedException(Throwable error);

    abstract SingleSource<? extends Action> handlePinLockedError(Throwable error);

    Single<PatientData> updateCurrentPatientData(){
        // Emits the stored record and caches it as a side effect; callers that only need the
        // refresh ignore the emitted value.
        return authDao.queryPatientData()
                    .doOnSuccess(patientData -> this.currentPatientData = patientData);
    }

    private Single<AuthResponse> handleInvalidSecurityQuestionAnswerError(String verifyAnswerSignedJwt, Throwable error) {
        if(error instanceof HttpAuthChallengeException &&
                SecurityQuestionProviderRequest.NAME.equals(((HttpAuthChallengeException) error).getChallengeName())) {
            // change context to Security Question Change context
            return authNetwork.provideSecurityQuestion(verifyAnswerSignedJwt)
                    .doOnSuccess((authResponse) -> {
                        HttpAuthChallengeException httpAuthChallengeException =
                                (HttpAuthChallengeException) error;
                        // The exception is reused, so its type and challenge name stay the same;
                        // only its action changes, now ACTION_VERIFY_SECURITY_ANSWER_CHALLENGE
                        // with the provider's reply.
                        httpAuthChallengeException.setAction(new Action(ActionCode.ACTION_VERIFY_SECURITY_ANSWER_CHALLENGE, authResponse));
                        // Throwing inside doOnSuccess turns the provider's success into an error,
                        // so the later flatMap to parseAuthResponse is skipped. If
                        // provideSecurityQuestion itself fails, that failure propagates instead.
                        throw httpAuthChallengeException;
                    });
        } else {
            return Single.error(error);
        }
    }

    private SingleSource<? extends Action> handleVerifyPasswordException(Throwable error, String password) {
        // The local fallback applies only when a pin was saved earlier and the failure is one of
        // the two network-level types; any other error is re-emitted as is.
        if (currentPatientData.getPin() != null && (error instanceof UnknownHttpAuthException ||
                error instanceof NoNetworkAuthException)) {
            return verifyLocalPassword(password);
        } else {
            return Single.error(error);
        }
    }

    private SingleSource<? extends Action> verifyLocalPassword(String password) {
        // fromCallable defers the comparison until subscription. A match yields
        // ACTION_AUTHENTICATED with no server response, and a mismatch fails with
        // AuthDaoException.
        return Single.fromCallable(() -> {
            if (password.equals(currentPatientData.getPin())) {
                return new Action(ActionCode.ACTION_AUTHENTICATED);
            } else {
                throw new AuthDaoException();
            }
        });
    }
}
