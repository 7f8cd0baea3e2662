/*
 * Declares the Dagger Android injector for SetPinActivity, with a nested factory that creates one
 * for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.login.SetPinActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeSetPinActivity$SetPinActivitySubcomponent extends AndroidInjector<SetPinActivity> {
  public interface Factory extends AndroidInjector.Factory<SetPinActivity> {
  }
}
