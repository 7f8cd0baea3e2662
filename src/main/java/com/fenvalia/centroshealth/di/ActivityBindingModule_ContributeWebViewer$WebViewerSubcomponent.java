/*
 * Declares the Dagger Android injector for WebViewer, with a nested factory that creates one for
 * each viewer instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.tools.content.web.WebViewer;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeWebViewer$WebViewerSubcomponent extends AndroidInjector<WebViewer> {
  public interface Factory extends AndroidInjector.Factory<WebViewer> {
  }
}
