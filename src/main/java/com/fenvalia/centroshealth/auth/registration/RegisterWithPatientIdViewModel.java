/*
 * Backs the patient-ID registration screen, using the credentials and helpers it inherits from its
 * base class. The email button always navigates to email registration, while the login button
 * navigates only when GetPatientData returns a non-null token and otherwise emits true on
 * onShowErrorLoginBtnClick. Registration produces an empty Maybe when isCredentialsValid fails.
 * Otherwise it logs a click, runs RegisterWithPatientId with the study code, patient ID and
 * registration code, and reports a timestamp to analytics before passing on the resulting Action.
 */
package com.fenvalia.centroshealth.auth.registration;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.registration.model.RegisterWithPatientIdCredentials;

import io.reactivex.Maybe;
import io.reactivex.Single;

public class RegisterWithPatientIdViewModel extends RegisterWithPatientIdBaseViewModel {

    private final GetPatientData getPatientData;

    RegisterWithPatientIdViewModel(RegisterWithPatientId registerWithPatientId, GetPatientData getPatientData) {
        super(registerWithPatientId);
        this.getPatientData = getPatientData;
    }

    public void handleRegisterWithEmailBtnClick() {
        navigateTo(new Action(ActionCode.ACTION_REGISTRATION_EMAIL));
    }

    public void handleLoginBtnClick(String buttonName) {
        // GetPatientData runs synchronously here, and the token check decides between navigation
        // and the error signal.
        if (getPatientData.execute(new GetPatientData.Params()).getToken() != null) {
            logBtnClickAction(buttonName);
            navigateTo(new Action(ActionCode.ACTION_LOGIN));
        } else onShowErrorLoginBtnClick.onNext(true);
    }

    @Override
    public Maybe<Action> registerWithPatientId() {
        // The filter ignores its argument and checks base-class state, so an invalid form
        // completes the Maybe empty and no request is sent.
        return Single.just(registrationCredentials)
                .filter((RegisterWithPatientIdCredentials credentials) -> this.isCredentialsValid())
                .map((credentials) -> {
                    logBtnClickAction("Submit_Code");
                    return credentials;
                })
                .flatMap((cred) ->
                        Single.zip(Single.just(System.currentTimeMillis()),
                                registerWithPatientId.execute(new RegisterWithPatientId.Params(
                                        cred.getStudyCode(), cred.getPatientId(), cred.getRegistrationCode())),
                                (Long time, Action action) -> {
                                    // The timestamp is taken when the flatMap lambda runs, before
                                    // the request result arrives. It is sent only on success,
                                    // because zip propagates a registration error.
                                    sendPatientRegistrationTimeToGoogleAnalytics(time);
                                    return action;
                                })
                                .toMaybe());
    }
}
