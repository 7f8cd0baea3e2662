/*
 * Holds the three registration inputs and keeps the register button's enabled state in step with
 * them. The constructor starts observeFields, which copies the values into registrationCredentials
 * on every field change and re-runs validation. handleSubmitCodeBtn runs the subclass's
 * registerWithPatientId Maybe through the shared concurrency and progress transformers. It
 * navigates on success and publishes failures on onError. Subclasses decide how registration is
 * done and may override isCredentialsValid.
 */
package com.fenvalia.centroshealth.auth.registration;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.AuthViewModel;
import com.fenvalia.centroshealth.auth.CredentialsValidator;
import com.fenvalia.centroshealth.auth.registration.model.RegisterWithPatientIdCredentials;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;
import com.fenvalia.centroshealth.projectcore.binding.RxDataBindingUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RegisterWithPatientIdBaseViewModel extends AuthViewModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(RegisterWithPatientIdBaseViewModel.class);

    public final ObservableField<String> studyCode = new ObservableField<>();
    public final ObservableField<String> registrationCode = new ObservableField<>();
    public final ObservableField<String> patientId = new ObservableField<>();
    public ObservableField<String> versionName = new ObservableField<>("2.19");
    public final ObservableBoolean isRegisterWithPatientIdBtnEnable = new ObservableBoolean();

    protected final RegisterWithPatientId registerWithPatientId;
    protected final RegisterWithPatientIdCredentials registrationCredentials =   new RegisterWithPatientIdCredentials();
    final PublishSubject<Boolean> onShowErrorLoginBtnClick = PublishSubject.create();

    RegisterWithPatientIdBaseViewModel(RegisterWithPatientId registerWithPatientId) {
        this.registerWithPatientId = registerWithPatientId;
        // Called from the constructor so the button state tracks input from the start; it relies
        // only on fields already initialised above.
        this.observeFields();
    }

    /**
     * An empty Maybe completes without navigating and without emitting on onError.
     */
    public abstract Maybe<Action> registerWithPatientId();

    public final void handleSubmitCodeBtn(){
        LOGGER.info("Auth: {} button tapped on {} screen", "Register", "Register with patient id");
        registerWithPatientId()
                .compose(AuthConcurrencyUtils.applyMaybeIoMain())
                .compose(AuthProgressUtils.applyMaybeProgress(onShowProgress))
                .subscribe(action -> {
                    LOGGER.info("Register is done successful.");
                    navigateTo(action);
                }, throwable -> onError.onNext(throwable));
    }

    private void observeFields() {
        // combineLatest emits only after each of the three field streams has produced a value, and
        // then once for each later change to any field.
        Observable.combineLatest(
                RxDataBindingUtils.toObservable(studyCode),
                RxDataBindingUtils.toObservable(patientId),
                RxDataBindingUtils.toObservable(registrationCode),
                (studyCode, patientId, registrationCode) -> {
                    // The order here is study code, registration code, patient ID, which differs
                    // from the lambda parameters; fillCredentials must expect that order.
                    registrationCredentials.fillCredentials(studyCode, registrationCode, patientId);
                    return isCredentialsValid();
                }
        ).subscribe(isRegisterWithPatientIdBtnEnable::set, Throwable::printStackTrace);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    protected boolean isCredentialsValid() {
        return CredentialsValidator.isRegisterWithPatientIdValid(registrationCredentials);
    }

    /**
     * Logs at debug level, unlike the info-level log in handleSubmitCodeBtn.
     */
    void logBtnClickAction(@NonNull String actionName) {
        LOGGER.debug("Auth: {} button tapped on {} screen", actionName, "Register with patient id");
    }

    protected void sendPatientRegistrationTimeToGoogleAnalytics(long startTime) {
        // Example: a startTime taken 1500 ms earlier yields an elapsed value of 1500, which is
        // sent as a user timing under category UI.
        long elapsedTime = System.currentTimeMillis() - startTime;
        Analytics.getInstance().sendUserTiming(elapsedTime, "UI", "RegisterPatientWithId");
    }
}
