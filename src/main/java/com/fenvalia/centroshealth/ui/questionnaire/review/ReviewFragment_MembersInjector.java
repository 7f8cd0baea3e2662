/*
 * Static setters that write a given child-fragment injector or ViewModelProvider.Factory straight
 * into the matching ReviewFragment field. Neither field is set until a caller invokes them.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.android.DispatchingAndroidInjector;

public final class ReviewFragment_MembersInjector {
  public static void injectChildFragmentInjector(ReviewFragment instance,
      DispatchingAndroidInjector<Fragment> childFragmentInjector) {
    instance.childFragmentInjector = childFragmentInjector;
  }

  public static void injectFactory(ReviewFragment instance, ViewModelProvider.Factory factory) {
    instance.factory = factory;
  }
}
