/*
 * Sets the view model's use case field directly, which works because the field is package-private
 * and this class is in the same package.
 */
package com.fenvalia.centroshealth.auth.securityquestions.change;

public final class ChangeSecurityQuestionsAnswersViewModel_MembersInjector {
  public static void injectChangeSecurityQuestionsAnswers(ChangeSecurityQuestionsAnswersViewModel instance,
      ChangeSecurityQuestionsAnswers changeSecurityQuestionsAnswers) {
    instance.changeSecurityQuestionsAnswers = changeSecurityQuestionsAnswers;
  }
}
