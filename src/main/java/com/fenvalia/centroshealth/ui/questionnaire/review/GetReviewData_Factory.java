/*
 * Builds GetReviewData objects for Dagger. The factory keeps a Provider of ReviewHelper and asks
 * it for a helper each time get is called. newInstance then passes that helper to the
 * GetReviewData constructor. create wraps a given provider in a new factory.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review;

import com.fenvalia.centroshealth.ui.questionnaire.review.data.ReviewHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetReviewData_Factory implements Factory<GetReviewData> {
  private final Provider<ReviewHelper> reviewHelperProvider;

  public GetReviewData_Factory(Provider<ReviewHelper> reviewHelperProvider) {
    this.reviewHelperProvider = reviewHelperProvider;
  }

  @Override
  public GetReviewData get() {
    return newInstance(reviewHelperProvider.get());
  }

  public static GetReviewData_Factory create(Provider<ReviewHelper> reviewHelperProvider) {
    return new GetReviewData_Factory(reviewHelperProvider);
  }

  public static GetReviewData newInstance(ReviewHelper reviewHelper) {
    return new GetReviewData(reviewHelper);
  }
}
