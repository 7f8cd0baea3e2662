/*
 * Verifies a password through AuthService and keeps the locally stored count of remaining attempts
 * in step with the outcome. execute resets the count on success. On failure,
 * handleInvalidPinAuthException either stores the count the server reported or, for an
 * AuthDaoException, lowers the stored count itself. In that second case it replaces the error with
 * an InvalidPinAuthException or a PinVerificationLockedOfflineException. Every failing path still
 * ends in an error for the caller.
 */
package com.fenvalia.centroshealth.auth.password.verify;

import androidx.annotation.NonNull;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.data.PinVerificationLockedOfflineException;
import com.fenvalia.centroshealth.auth.data.local.exception.AuthDaoException;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidPinAuthException;
import com.fenvalia.centroshealth.auth.utils.AuthPreferenceUtils;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class VerifyPassword extends UseCase<VerifyPassword.Params, Single<Action>> {

    private final AuthService authService;
    private final AuthPreferenceUtils authPreferenceUtils;

    VerifyPassword(AuthService authService, AuthPreferenceUtils authPreferenceUtils) {
        this.authService = authService;
        this.authPreferenceUtils = authPreferenceUtils;
    }

    @Override
    public Single<Action> execute(@NonNull VerifyPassword.Params params) {
        // The reset runs only after a successful verification, because the error handler below
        // resumes with an error in every branch.
        return authService.verifyPassword(params.password)
                .onErrorResumeNext(this::handleInvalidPinAuthException)
                .doOnSuccess(action -> authPreferenceUtils.resetPinAttemptsCount());
    }

    private SingleSource<? extends Action> handleInvalidPinAuthException(Throwable throwable) {
        if (throwable instanceof InvalidPinAuthException) {
            // After the stored count is updated, the original exception is still re-emitted below.
            updateRemainingAttempt((InvalidPinAuthException) throwable);
        } else if (throwable instanceof AuthDaoException) {
            // The AuthDaoException is replaced here, so callers see an attempts-left error or a
            // locked error instead.
            return Single.error(getPinAttemptsRemainingCountException());
        }
        return Single.error(throwable);
    }

    private void updateRemainingAttempt(@NonNull InvalidPinAuthException exception) {
        int attemptsLeft = exception.getAttemptsLeft();
        // -1 means the server did not report the remaining attempts
        if (attemptsLeft != InvalidPinAuthException.ATTEMPT_LEFT_DEF_VALUE) {
            authPreferenceUtils.setPinAttemptsCount(attemptsLeft);
        }
    }

    private Exception getPinAttemptsRemainingCountException() {
        int remainingCount = authPreferenceUtils.getPinAttemptsCount();
        // Example: a stored count of 3 becomes 2, is saved, and an InvalidPinAuthException with 2
        // attempts left is emitted. A stored count of 1 or less yields the locked exception and
        // leaves the stored value unchanged.
        if (remainingCount > 1) {
            return processRemainingAttempts(remainingCount - 1);
        }
        return new PinVerificationLockedOfflineException();
    }

    private InvalidPinAuthException processRemainingAttempts(int count) {
        authPreferenceUtils.setPinAttemptsCount(count);
        InvalidPinAuthException exception = new InvalidPinAuthException();
        exception.setAttemptsLeft(count);
        return exception;
    }

    /**
     * Carries the entered password; execute in the enclosing class reads the field directly.
     */
    static final class Params extends UseCase.Params {

        private String password;

        Params(String password) {
            this.password = password;
        }
    }
}
