/*
 * Declares the Dagger Android injector for CentrosHomeActivity, with a nested factory that creates
 * one for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.CentrosHomeActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeCentrosHomeActivity$CentrosHomeActivitySubcomponent extends AndroidInjector<CentrosHomeActivity> {
  public interface Factory extends AndroidInjector.Factory<CentrosHomeActivity> {
  }
}
