/*
 * Shared state and actions for the patient-id login screens: bindable form fields, button flags,
 * and a Credentials copy kept in step with the fields. The constructor subscribes to password and
 * patientId changes, copying each value into credentials and recomputing which buttons are
 * enabled. Login passes credentials to the subclass's doLogin through the AuthConcurrencyUtils and
 * AuthProgressUtils transformers, then sends the resulting Action to navigateTo or the error to
 * onError.
 */
package com.fenvalia.centroshealth.auth.login;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.AuthViewModel;
import com.fenvalia.centroshealth.auth.CredentialsValidator;
import com.fenvalia.centroshealth.auth.password.forgot.ForgotPasswordForNonLoggedInUser;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;
import com.fenvalia.centroshealth.projectcore.binding.RxDataBindingUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LoginWithPatientIdViewModelBase extends AuthViewModel{

    private static final Logger LOGGER = LoggerFactory.getLogger(LoginWithPatientIdViewModel.class);

    //fields
    public final ObservableField<String> patientId = new ObservableField<>();
    public final ObservableField<String> password = new ObservableField<>();
    public final ObservableField<String> versionName = new ObservableField<>("2.19");

    public final ObservableBoolean isRegisterBtnVisible = new ObservableBoolean(true);
    public final ObservableBoolean isLoginBtnEnabled = new ObservableBoolean();
    public final ObservableBoolean isForgotPasswordBtnEnabled = new ObservableBoolean();

    /**
     * Shared with subclasses, which read it in doLogin and in their validity checks.
     */
    final Credentials credentials = new Credentials();
    final LoginWithPatientId loginWithPatientId;
    final ForgotPasswordForNonLoggedInUser forgotPasswordForNonLoggedInUser;

    LoginWithPatientIdViewModelBase(LoginWithPatientId loginWithPatientId,
                                    ForgotPasswordForNonLoggedInUser forgotPasswordForNonLoggedInUser) {
        this.loginWithPatientId = loginWithPatientId;
        this.forgotPasswordForNonLoggedInUser = forgotPasswordForNonLoggedInUser;

        // Called from the constructor so the fields are tracked from the start; subclass
        // constructor bodies run after it.
        observeFieldChanges();
    }

    /**
     * Returns the server call for the given credentials; onLoginClick subscribes to it only after
     * isCredentialsValidForLoginBtn passes.
     */
    protected abstract SingleSource<Action> doLogin(Credentials credentials);

    public void onLoginClick() {

        LOGGER.info("Auth: {} button tapped on {} screen", "Login", "Login with patient id");

        // An invalid form makes the filter complete empty, and flatMapSingle then signals
        // NoSuchElementException to onError, so no login request is made.
        Single.just(credentials)
                .filter(credentials -> isCredentialsValidForLoginBtn())
                .flatMapSingle(this::doLogin)
                .compose(AuthConcurrencyUtils.applySingleIoMain())
                .compose(AuthProgressUtils.applyProgress(onShowProgress))
                .subscribe(this::navigateTo, onError::onNext);
    }

    /**
     * Only logs; subclasses override it to navigate after calling super.
     */
    public void onRegisterClick() {
        LOGGER.info("Auth: {} button tapped on {} screen", "Register", "Login with patient id");
    }

    public void onForgetPasswordClick() {
        LOGGER.info("Auth: {} button tapped on {} screen", "Forget Password", "Login with patient id");
    }

    public final void onLoginWithEmailClick() {
        LOGGER.info("Auth: {} button tapped on {} screen", "Login with email", "Login with patient id");
        navigateTo(new Action(ActionCode.ACTION_LOGIN_WITH_EMAIL));
    }

    private void observeFieldChanges() {
        // Errors from these streams are only printed, so credentials keeps the last value copied
        // into it.
        RxDataBindingUtils.toObservable(password)
                .subscribe(password -> {
                    // A password change can only affect the login button, so the forgot-password
                    // flag is left alone.
                    credentials.password = password;
                    isLoginBtnEnabled.set(isCredentialsValidForLoginBtn());
                }, Throwable::printStackTrace);

        RxDataBindingUtils.toObservable(patientId)
                .subscribe(patientId -> {
                    credentials.patientId = patientId;
                    isLoginBtnEnabled.set(isCredentialsValidForLoginBtn());
                    // A patient id change affects both buttons, because forgot-password depends on
                    // the patient id alone.
                    isForgotPasswordBtnEnabled.set(isCredentialsValidForForgotPasswordBtn());
                }, Throwable::printStackTrace);
    }


    abstract boolean isCredentialsValidForLoginBtn();

    /**
     * Forgot-password needs only a valid patient id; subclasses may override this.
     */
    boolean isCredentialsValidForForgotPasswordBtn() {
        return CredentialsValidator.isPatientIdValid(credentials.patientId);
    }



}
