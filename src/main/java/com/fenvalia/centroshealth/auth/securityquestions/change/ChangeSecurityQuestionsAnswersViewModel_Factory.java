/*
 * Dagger factory that uses field injection. newInstance calls the no-argument constructor, and
 * get() then sets the changeSecurityQuestionsAnswers field through the members injector.
 */
package com.fenvalia.centroshealth.auth.securityquestions.change;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangeSecurityQuestionsAnswersViewModel_Factory implements Factory<ChangeSecurityQuestionsAnswersViewModel> {
  private final Provider<ChangeSecurityQuestionsAnswers> changeSecurityQuestionsAnswersProvider;

  public ChangeSecurityQuestionsAnswersViewModel_Factory(
      Provider<ChangeSecurityQuestionsAnswers> changeSecurityQuestionsAnswersProvider) {
    this.changeSecurityQuestionsAnswersProvider = changeSecurityQuestionsAnswersProvider;
  }

  @Override
  public ChangeSecurityQuestionsAnswersViewModel get() {
    ChangeSecurityQuestionsAnswersViewModel instance = newInstance();
    // Until this runs, the use case field is null, so an instance made only with newInstance
    // cannot handle password input.
    ChangeSecurityQuestionsAnswersViewModel_MembersInjector.injectChangeSecurityQuestionsAnswers(instance, changeSecurityQuestionsAnswersProvider.get());
    return instance;
  }

  public static ChangeSecurityQuestionsAnswersViewModel_Factory create(
      Provider<ChangeSecurityQuestionsAnswers> changeSecurityQuestionsAnswersProvider) {
    return new ChangeSecurityQuestionsAnswersViewModel_Factory(changeSecurityQuestionsAnswersProvider);
  }

  public static ChangeSecurityQuestionsAnswersViewModel newInstance(
      ) {
    return new ChangeSecurityQuestionsAnswersViewModel();
  }
}
