/*
 * Declares the Dagger Android injector for AuthActivity, with a nested factory that creates one
 * for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.auth.AuthActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeAuthActivity$AuthActivitySubcomponent extends AndroidInjector<AuthActivity> {
  public interface Factory extends AndroidInjector.Factory<AuthActivity> {
  }
}
