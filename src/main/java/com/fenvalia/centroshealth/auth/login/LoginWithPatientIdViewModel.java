/*
 * Patient-id login view model whose study code is fixed from stored patient data instead of being
 * typed. The constructor loads that data once and fills in the study code and patient id. Login
 * runs LoginWithPatientId with the typed patient id and password, and forgot-password sends the
 * study code and patient id.
 */
package com.fenvalia.centroshealth.auth.login;

import androidx.databinding.ObservableField;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.CredentialsValidator;
import com.fenvalia.centroshealth.auth.data.local.model.PatientData;
import com.fenvalia.centroshealth.auth.password.forgot.ForgotPasswordForNonLoggedInUser;
import com.fenvalia.centroshealth.auth.registration.GetPatientData;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class LoginWithPatientIdViewModel extends LoginWithPatientIdViewModelBase {

    //fields
    public final ObservableField<String> studyCode = new ObservableField<>();

    public LoginWithPatientIdViewModel(LoginWithPatientId loginWithPatientId,
                                       ForgotPasswordForNonLoggedInUser forgotPasswordForNonLoggedInUser,
                                       GetPatientData patientData) {
        super(loginWithPatientId, forgotPasswordForNonLoggedInUser);

        // Read synchronously in the constructor, so the view model cannot be built until patient
        // data is stored.
        PatientData patientTokenData = patientData.execute(new GetPatientData.Params());

        if (patientTokenData.getToken() == null) {
            throw new UnsupportedOperationException("token in patientData cannot be null in this point");
        }

        // The study code has no field listener, so the credentials copy is set here directly.
        credentials.studyCode = patientTokenData.getToken().getStudyCode();
        studyCode.set(credentials.studyCode);
        // credentials.patientId is not assigned here; that is left to the patientId subscription
        // set up by the base constructor.
        patientId.set(patientTokenData.getToken().getStudyPatientId());
    }

    @Override
    public void onRegisterClick() {
        super.onRegisterClick();
        navigateTo(new Action(ActionCode.ACTION_REGISTRATION_CODE));
    }

    @Override
    public final void onForgetPasswordClick() {
        super.onForgetPasswordClick();
        // If the patient id is invalid, the filter completes empty and flatMapSingle signals
        // NoSuchElementException, which reaches onError instead of sending a request.
        Single.just(credentials)
                .filter(credentials -> isCredentialsValidForForgotPasswordBtn())
                .flatMapSingle(credentials -> forgotPasswordForNonLoggedInUser.execute(
                        new ForgotPasswordForNonLoggedInUser.Params(credentials.studyCode, credentials.patientId)))
                .compose(AuthConcurrencyUtils.applySingleIoMain())
                .compose(AuthProgressUtils.applyProgress(onShowProgress))
                .subscribe(this::navigateTo, onError::onNext);
    }

    @Override
    protected SingleSource<Action> doLogin(Credentials credentials) {
        return loginWithPatientId.execute(new LoginWithPatientId.Params(credentials.patientId, credentials.password));
    }

    @Override
    boolean isCredentialsValidForLoginBtn() {
        // Login needs both a valid patient id and a valid password, while forgot-password checks
        // only the patient id.
        return CredentialsValidator.isPatientIdValid(credentials.patientId) &&
                CredentialsValidator.isPasswordValid(credentials.password);
    }
}
