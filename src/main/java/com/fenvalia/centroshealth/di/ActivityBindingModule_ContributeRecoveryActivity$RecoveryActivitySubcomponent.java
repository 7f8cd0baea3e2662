/*
 * Declares the Dagger Android injector for RecoveryActivity, with a nested factory that creates
 * one for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.recovery.RecoveryActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeRecoveryActivity$RecoveryActivitySubcomponent extends AndroidInjector<RecoveryActivity> {
  public interface Factory extends AndroidInjector.Factory<RecoveryActivity> {
  }
}
