/*
 * Declares the Dagger Android injector for VideoViewer, with a nested factory that creates one for
 * each viewer instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.tools.content.video.VideoViewer;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeVideoViewer$VideoViewerSubcomponent extends AndroidInjector<VideoViewer> {
  public interface Factory extends AndroidInjector.Factory<VideoViewer> {
  }
}
