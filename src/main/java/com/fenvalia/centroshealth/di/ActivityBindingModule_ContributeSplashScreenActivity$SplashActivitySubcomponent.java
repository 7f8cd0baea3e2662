/*
 * Declares the Dagger Android injector for SplashActivity, with a nested factory that creates one
 * for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.splash.SplashActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeSplashScreenActivity$SplashActivitySubcomponent extends AndroidInjector<SplashActivity> {
  public interface Factory extends AndroidInjector.Factory<SplashActivity> {
  }
}
