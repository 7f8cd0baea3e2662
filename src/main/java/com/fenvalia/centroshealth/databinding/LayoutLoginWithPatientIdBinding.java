/*
 * Declares the data-binding contract for the patient-ID login layout: seven view references that
 * the concrete binding passes up through the constructor, plus a bindable view model. Callers see
 * only these fields and setViewModel, and the binding in LayoutLoginWithPatientIdBindingImpl does
 * all the work of keeping the views in step with the view model.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModelBase;

public abstract class LayoutLoginWithPatientIdBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout dividerContainer;
    @NonNull
    public final AppCompatButton forgotPasswordBtn;
    @NonNull
    public final Button loginBtn;
    @NonNull
    public final AppCompatButton loginWithEmailBtn;
    @NonNull
    public final AppCompatEditText passwordEdt;
    @NonNull
    public final AppCompatEditText patientIdEdt;
    @NonNull
    public final AppCompatButton registerBtn;
    /**
     * Holds the view model most recently handed to setViewModel. It may be null, and the
     * implementation checks for null before every read.
     */
    @Bindable
    protected LoginWithPatientIdViewModelBase mViewModel;

    /**
     * The view arguments come straight from the bound-view array built by the subclass, so each
     * cast there must match the order of these parameters.
     */
    protected LayoutLoginWithPatientIdBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout dividerContainer,
                                              AppCompatButton forgotPasswordBtn, Button loginBtn, AppCompatButton loginWithEmailBtn,
                                              AppCompatEditText passwordEdt, AppCompatEditText patientIdEdt, AppCompatButton registerBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerContainer = dividerContainer;
        this.forgotPasswordBtn = forgotPasswordBtn;
        this.loginBtn = loginBtn;
        this.loginWithEmailBtn = loginWithEmailBtn;
        this.passwordEdt = passwordEdt;
        this.patientIdEdt = patientIdEdt;
        this.registerBtn = registerBtn;
    }

    /**
     * Kept abstract so the subclass can register the view model for change observation and
     * schedule a rebind, not only store it.
     */
    public abstract void setViewModel(@Nullable LoginWithPatientIdViewModelBase viewModel);


}
