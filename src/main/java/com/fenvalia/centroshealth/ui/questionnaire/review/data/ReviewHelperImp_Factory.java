/*
 * Builds ReviewHelperImp objects for Dagger from two collaborators in this package, an
 * EpisodicQuestionnaireProvider and a ReviewTableProvider. get resolves both Providers on every
 * call and passes them, in that order, to newInstance, which constructs a new ReviewHelperImp.
 * create only wraps the two providers. The field names omit a Provider suffix, but each holds a
 * javax.inject Provider, not the object itself.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReviewHelperImp_Factory implements Factory<ReviewHelperImp> {
  private final Provider<EpisodicQuestionnaireProvider> episodicQuestionnaireProvider;

  private final Provider<ReviewTableProvider> reviewTableProvider;

  public ReviewHelperImp_Factory(Provider<EpisodicQuestionnaireProvider> episodicQuestionnaireProvider,
      Provider<ReviewTableProvider> reviewTableProvider) {
    this.episodicQuestionnaireProvider = episodicQuestionnaireProvider;
    this.reviewTableProvider = reviewTableProvider;
  }

  @Override
  public ReviewHelperImp get() {
    return newInstance(episodicQuestionnaireProvider.get(), reviewTableProvider.get());
  }

  public static ReviewHelperImp_Factory create(
      Provider<EpisodicQuestionnaireProvider> episodicQuestionnaireProvider,
      Provider<ReviewTableProvider> reviewTableProvider) {
    return new ReviewHelperImp_Factory(episodicQuestionnaireProvider, reviewTableProvider);
  }

  public static ReviewHelperImp newInstance(
      EpisodicQuestionnaireProvider episodicQuestionnaireProvider,
      ReviewTableProvider reviewTableProvider) {
    return new ReviewHelperImp(episodicQuestionnaireProvider, reviewTableProvider);
  }
}
