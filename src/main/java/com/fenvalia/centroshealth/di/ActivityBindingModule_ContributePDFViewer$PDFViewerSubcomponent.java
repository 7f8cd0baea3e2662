/*
 * Declares the Dagger Android injector for PDFViewer, with a nested factory that creates one for
 * each viewer instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.tools.content.pdf.PDFViewer;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributePDFViewer$PDFViewerSubcomponent extends AndroidInjector<PDFViewer> {
  public interface Factory extends AndroidInjector.Factory<PDFViewer> {
  }
}
