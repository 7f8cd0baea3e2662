/*
 * Declares the Dagger Android injector for ImageViewer, with a nested factory that creates one for
 * each viewer instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.tools.content.image.ImageViewer;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeImageViewer$ImageViewerSubcomponent extends AndroidInjector<ImageViewer> {
  public interface Factory extends AndroidInjector.Factory<ImageViewer> {
  }
}
