/*
 * Declares the Dagger Android injector for PasswordActivity, with a nested factory that creates
 * one for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.login.PasswordActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributePasswordActivity$PasswordActivitySubcomponent extends AndroidInjector<PasswordActivity> {
  public interface Factory extends AndroidInjector.Factory<PasswordActivity> {
  }
}
