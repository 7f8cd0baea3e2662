/*
 * Declares the Dagger Android injector for PatientOnboardingActivity, with a nested factory that
 * creates one for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.splash.PatientOnboardingActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributePatientOnboardingActivity$PatientOnboardingActivitySubcomponent extends AndroidInjector<PatientOnboardingActivity> {
  public interface Factory extends AndroidInjector.Factory<PatientOnboardingActivity> {
  }
}
