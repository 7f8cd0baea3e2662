/*
 * Application-level injector for CentrosApplication; its builder takes the Application, and
 * build() then returns the component.
 */
package com.fenvalia.centroshealth.di;

import android.app.Application;

import com.fenvalia.centroshealth.CentrosApplication;

import dagger.android.AndroidInjector;

public interface AppComponent extends AndroidInjector<CentrosApplication> {
  public interface Builder {
    Builder application(Application application);

    AppComponent build();
  }
}
