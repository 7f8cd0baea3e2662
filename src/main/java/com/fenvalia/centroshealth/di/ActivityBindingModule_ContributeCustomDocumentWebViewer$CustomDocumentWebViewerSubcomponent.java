/*
 * Declares the Dagger Android injector for CustomDocumentWebViewer, with a nested factory that
 * creates one for each instance of that viewer.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.tools.content.web.CustomDocumentWebViewer;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeCustomDocumentWebViewer$CustomDocumentWebViewerSubcomponent extends AndroidInjector<CustomDocumentWebViewer> {
  public interface Factory extends AndroidInjector.Factory<CustomDocumentWebViewer> {
  }
}
