/*
 * Holds the views and the view-model slot of the patient-id registration screen. A subclass fills
 * the final view fields through the constructor and implements setViewModel. Callers can reach
 * three text inputs (study code, registration code and patient id), three buttons and a version
 * label. The view model lives in a protected @Bindable field that the subclass writes and then
 * reads when binding.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdViewModel;
import com.google.android.material.textfield.TextInputEditText;

public abstract class FragmentRegisterWithPatientIdBinding extends ViewDataBinding {
    @NonNull
    public final Button loginBtn;
    @NonNull
    public final TextInputEditText patientIdEdt;
    @NonNull
    public final TextInputEditText registrationCodeEdt;
    @NonNull
    public final Button registrationWithEmailBtn;
    @NonNull
    public final Button registrationWithPatientIdBtn;
    @NonNull
    public final TextInputEditText studyCodeEdt;
    @NonNull
    public final AppCompatTextView versionTxt;
    @Bindable
    protected RegisterWithPatientIdViewModel mViewModel;
    /**
     * _localFieldCount is the number of observable slots the subclass will use. The view arguments
     * are the views already found inside _root.
     */
    protected FragmentRegisterWithPatientIdBinding(@NonNull Object _bindingComponent,
            @NonNull View _root, int _localFieldCount, @NonNull Button loginBtn,
            @NonNull TextInputEditText patientIdEdt,
            @NonNull TextView registerCallMessageLabel,
            @NonNull TextInputEditText registrationCodeEdt,
            @NonNull Button registrationWithEmailBtn, @NonNull Button registrationWithPatientIdBtn,
            @NonNull TextInputEditText studyCodeEdt, @NonNull AppCompatTextView versionTxt) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginBtn = loginBtn;
        this.patientIdEdt = patientIdEdt;
        this.registrationCodeEdt = registrationCodeEdt;
        this.registrationWithEmailBtn = registrationWithEmailBtn;
        this.registrationWithPatientIdBtn = registrationWithPatientIdBtn;
        this.studyCodeEdt = studyCodeEdt;
        this.versionTxt = versionTxt;
    }
    /**
     * The implementation stores the model, observes it and requests a rebind.
     */
    public abstract void setViewModel(@Nullable RegisterWithPatientIdViewModel viewModel);
}
