/*
 * Supplies ReviewViewModel instances to Dagger. The factory keeps one Provider for GetReviewData
 * and one for QuestionnaireInstanceDateProvider. get pulls a value from each and hands both to
 * newInstance, which calls the view model constructor with them in that order. create builds the
 * factory from the two providers.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review;

import com.fenvalia.centroshealth.ui.questionnaire.review.data.QuestionnaireInstanceDateProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReviewViewModel_Factory implements Factory<ReviewViewModel> {
  private final Provider<GetReviewData> getReviewDataProvider;

  private final Provider<QuestionnaireInstanceDateProvider> questionnaireInstanceDateProvider;

  public ReviewViewModel_Factory(Provider<GetReviewData> getReviewDataProvider,
      Provider<QuestionnaireInstanceDateProvider> questionnaireInstanceDateProvider) {
    this.getReviewDataProvider = getReviewDataProvider;
    this.questionnaireInstanceDateProvider = questionnaireInstanceDateProvider;
  }

  @Override
  public ReviewViewModel get() {
    // Both providers are queried on every call, and newInstance always constructs a new view
    // model.
    return newInstance(getReviewDataProvider.get(), questionnaireInstanceDateProvider.get());
  }

  public static ReviewViewModel_Factory create(
      Provider<GetReviewData> getReviewDataProvider,
      Provider<QuestionnaireInstanceDateProvider> questionnaireInstanceDateProvider) {
    return new ReviewViewModel_Factory(getReviewDataProvider, questionnaireInstanceDateProvider);
  }

  public static ReviewViewModel newInstance(GetReviewData getReviewData,
      QuestionnaireInstanceDateProvider questionnaireInstanceDateProvider) {
    return new ReviewViewModel(getReviewData, questionnaireInstanceDateProvider);
  }
}
