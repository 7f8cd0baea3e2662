/*
 * Drives the password verification screen. Each valid password entry runs VerifyPassword, with
 * progress on onShowProgress, success through navigateTo and failure on onError. A logout tap is
 * only announced on onLogout. The actual logout navigation happens later, when the fragment's
 * confirmation dialog calls logout.
 */
package com.fenvalia.centroshealth.auth.password.verify;

import androidx.annotation.Nullable;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.AuthViewModel;
import com.fenvalia.centroshealth.auth.CredentialsValidator;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifyPasswordViewModel extends AuthViewModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(VerifyPasswordViewModel.class);

    private final VerifyPassword verifyPassword;
    final PublishSubject<Boolean> onLogout = PublishSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();

    VerifyPasswordViewModel(VerifyPassword verifyPassword) {
        this.verifyPassword = verifyPassword;
    }

    public void onPasswordChanged(@Nullable String password) {
        // Input that fails validation, including null, starts no request, so it never changes the
        // stored attempt count.
        if (CredentialsValidator.isPasswordValid(password)) {
            disposables.add(verifyPassword.execute(new VerifyPassword.Params(password))
                    .compose(AuthConcurrencyUtils.applySingleIoMain())
                    .compose(AuthProgressUtils.applyProgress(onShowProgress))
                    .subscribe(
                            this::navigateTo,
                            onError::onNext));
        }
    }

    @Override
    protected void onCleared() {
        // Disposes any verification still in flight so it cannot navigate or emit after the view
        // model is cleared.
        disposables.clear();
        super.onCleared();
    }

    public final void onLogoutClick() {
        LOGGER.info("Auth: {} button tapped on {} screen", "Logout", "Verify password");
        // Only asks for confirmation; nothing navigates until logout is called.
        onLogout.onNext(true);
    }

    public void logout() {
        navigateTo(new Action(ActionCode.ACTION_LOGOUT));
    }
}
