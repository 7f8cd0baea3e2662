/*
 * Declares the Dagger Android injector for ReviewFragment, with a nested factory that creates one
 * for each fragment instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.questionnaire.review.ReviewFragment;

import dagger.android.AndroidInjector;

public interface FragmentBindingModule_ContributeReviewFragment$app_earlyLookHomeBasedRelease$ReviewFragmentSubcomponent extends AndroidInjector<ReviewFragment> {
  public interface Factory extends AndroidInjector.Factory<ReviewFragment> {
  }
}
