/*
 * Abstract data-binding base for the patient-ID login screen. It exposes the included login-fields
 * binding, the study-code input and the version text as public fields. It also holds the bindable
 * view model for a generated subclass to bind through setViewModel.
 */
package com.fenvalia.centroshealth.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdViewModel;
import com.google.android.material.textfield.TextInputEditText;

public abstract class FragmentLoginWithPatientIdBinding extends ViewDataBinding {
  /**
   * Binding of an included layout, so the views inside it are reached through this object rather
   * than as direct fields.
   */
  @NonNull
  public final LayoutLoginWithPatientIdBinding loginFields;

  @NonNull
  public final TextInputEditText studyCodeEdt;

  @NonNull
  public final AppCompatTextView versionTxt;

  @Bindable
  protected LoginWithPatientIdViewModel mViewModel;

  protected FragmentLoginWithPatientIdBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutLoginWithPatientIdBinding loginFields,
      TextInputEditText studyCodeEdt, AppCompatTextView versionTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginFields = loginFields;
    this.studyCodeEdt = studyCodeEdt;
    this.versionTxt = versionTxt;
  }

  public abstract void setViewModel(@Nullable LoginWithPatientIdViewModel viewModel);
}
