/*
 * Declares the Dagger Android injector for RegistrationActivity, with a nested factory that
 * creates one for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.login.RegistrationActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeRegistrationActivity$RegistrationActivitySubcomponent extends AndroidInjector<RegistrationActivity> {
  public interface Factory extends AndroidInjector.Factory<RegistrationActivity> {
  }
}
