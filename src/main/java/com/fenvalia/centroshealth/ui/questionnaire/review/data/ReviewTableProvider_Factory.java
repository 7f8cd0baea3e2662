/*
 * Dagger factory for ReviewTableProvider. It stores a Provider of QuestionnaireManager, and get
 * fetches a manager from it on each call. get then passes the manager to newInstance, which
 * returns a new ReviewTableProvider. create builds the factory around a given provider.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data;

import com.fenvalia.centroshealth.api.service.QuestionnaireManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReviewTableProvider_Factory implements Factory<ReviewTableProvider> {
  private final Provider<QuestionnaireManager> questionnaireManagerProvider;

  public ReviewTableProvider_Factory(Provider<QuestionnaireManager> questionnaireManagerProvider) {
    this.questionnaireManagerProvider = questionnaireManagerProvider;
  }

  @Override
  public ReviewTableProvider get() {
    return newInstance(questionnaireManagerProvider.get());
  }

  public static ReviewTableProvider_Factory create(
      Provider<QuestionnaireManager> questionnaireManagerProvider) {
    return new ReviewTableProvider_Factory(questionnaireManagerProvider);
  }

  public static ReviewTableProvider newInstance(QuestionnaireManager questionnaireManager) {
    return new ReviewTableProvider(questionnaireManager);
  }
}
