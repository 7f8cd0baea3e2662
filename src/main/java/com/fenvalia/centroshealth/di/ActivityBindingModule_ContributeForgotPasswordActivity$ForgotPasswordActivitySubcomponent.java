/*
 * Declares the Dagger Android injector for ForgotPasswordActivity, with a nested factory that
 * creates one for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.login.ForgotPasswordActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeForgotPasswordActivity$ForgotPasswordActivitySubcomponent extends AndroidInjector<ForgotPasswordActivity> {
  public interface Factory extends AndroidInjector.Factory<ForgotPasswordActivity> {
  }
}
