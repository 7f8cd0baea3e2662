/*
 * Declares the Dagger Android injector for LoginActivity, with a nested factory that creates one
 * for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.login.LoginActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeLoginActivity$LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
  public interface Factory extends AndroidInjector.Factory<LoginActivity> {
  }
}
