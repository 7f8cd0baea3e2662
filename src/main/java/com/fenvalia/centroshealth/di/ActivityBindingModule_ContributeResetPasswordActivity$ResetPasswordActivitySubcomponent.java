/*
 * Declares the Dagger Android injector for ResetPasswordActivity, with a nested factory that
 * creates one for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.login.ResetPasswordActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeResetPasswordActivity$ResetPasswordActivitySubcomponent extends AndroidInjector<ResetPasswordActivity> {
  public interface Factory extends AndroidInjector.Factory<ResetPasswordActivity> {
  }
}
