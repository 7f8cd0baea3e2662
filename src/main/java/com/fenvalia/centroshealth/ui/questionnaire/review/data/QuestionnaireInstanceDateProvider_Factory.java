/*
 * Dagger factory for QuestionnaireInstanceDateProvider, whose only dependency is a
 * QuestionnaireManager. get pulls the manager from the stored Provider at call time rather than at
 * construction. It hands the manager to newInstance, which builds a new
 * QuestionnaireInstanceDateProvider. create is the static entry point that wraps a provider in the
 * factory.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data;

import com.fenvalia.centroshealth.api.service.QuestionnaireManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QuestionnaireInstanceDateProvider_Factory implements Factory<QuestionnaireInstanceDateProvider> {
  private final Provider<QuestionnaireManager> questionnaireManagerProvider;

  public QuestionnaireInstanceDateProvider_Factory(
      Provider<QuestionnaireManager> questionnaireManagerProvider) {
    this.questionnaireManagerProvider = questionnaireManagerProvider;
  }

  @Override
  public QuestionnaireInstanceDateProvider get() {
    return newInstance(questionnaireManagerProvider.get());
  }

  public static QuestionnaireInstanceDateProvider_Factory create(
      Provider<QuestionnaireManager> questionnaireManagerProvider) {
    return new QuestionnaireInstanceDateProvider_Factory(questionnaireManagerProvider);
  }

  public static QuestionnaireInstanceDateProvider newInstance(
      QuestionnaireManager questionnaireManager) {
    return new QuestionnaireInstanceDateProvider(questionnaireManager);
  }
}
