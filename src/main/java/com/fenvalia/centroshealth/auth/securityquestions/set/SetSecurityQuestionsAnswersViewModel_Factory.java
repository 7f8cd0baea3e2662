/*
 * Implements Dagger's Factory for the view model: each get() asks the provider for a
 * SetSecurityQuestionsAnswers and builds a new view model from it. create wraps a provider, and
 * newInstance builds a view model straight from a dependency already at hand.
 */
package com.fenvalia.centroshealth.auth.securityquestions.set;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetSecurityQuestionsAnswersViewModel_Factory implements Factory<SetSecurityQuestionsAnswersViewModel> {
  private final Provider<SetSecurityQuestionsAnswers> setSecurityQuestionsAnswersProvider;

  public SetSecurityQuestionsAnswersViewModel_Factory(
      Provider<SetSecurityQuestionsAnswers> setSecurityQuestionsAnswersProvider) {
    this.setSecurityQuestionsAnswersProvider = setSecurityQuestionsAnswersProvider;
  }

  @Override
  public SetSecurityQuestionsAnswersViewModel get() {
    // The provider is asked on every call, and this factory caches nothing.
    return newInstance(setSecurityQuestionsAnswersProvider.get());
  }

  public static SetSecurityQuestionsAnswersViewModel_Factory create(
      Provider<SetSecurityQuestionsAnswers> setSecurityQuestionsAnswersProvider) {
    return new SetSecurityQuestionsAnswersViewModel_Factory(setSecurityQuestionsAnswersProvider);
  }

  public static SetSecurityQuestionsAnswersViewModel newInstance(
      SetSecurityQuestionsAnswers setSecurityQuestionsAnswers) {
    return new SetSecurityQuestionsAnswersViewModel(setSecurityQuestionsAnswers);
  }
}
