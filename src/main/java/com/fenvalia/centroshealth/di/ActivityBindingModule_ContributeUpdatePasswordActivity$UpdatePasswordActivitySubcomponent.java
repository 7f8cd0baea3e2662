/*
 * Declares the Dagger Android injector for UpdatePasswordActivity, with a nested factory that
 * creates one for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.login.UpdatePasswordActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeUpdatePasswordActivity$UpdatePasswordActivitySubcomponent extends AndroidInjector<UpdatePasswordActivity> {
  public interface Factory extends AndroidInjector.Factory<UpdatePasswordActivity> {
  }
}
