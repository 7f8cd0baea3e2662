/*
 * Declares the Dagger Android injector for ContentActivity, with a nested factory that creates one
 * for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.tools.content.ContentActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeContentActivity$ContentActivitySubcomponent extends AndroidInjector<ContentActivity> {
  public interface Factory extends AndroidInjector.Factory<ContentActivity> {
  }
}
