/*
 * Implements Dagger's Factory for the use case: each get() asks the provider for an AuthService
 * and builds a new SetSecurityQuestionsAnswers from it. The static create and newInstance follow
 * the same pattern as the view model factory.
 */
package com.fenvalia.centroshealth.auth.securityquestions.set;

import com.fenvalia.centroshealth.auth.data.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetSecurityQuestionsAnswers_Factory implements Factory<SetSecurityQuestionsAnswers> {
  private final Provider<AuthService> authServiceProvider;

  public SetSecurityQuestionsAnswers_Factory(Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public SetSecurityQuestionsAnswers get() {
    // The AuthService is fetched again on each call, and no instance is kept here.
    return newInstance(authServiceProvider.get());
  }

  public static SetSecurityQuestionsAnswers_Factory create(
      Provider<AuthService> authServiceProvider) {
    return new SetSecurityQuestionsAnswers_Factory(authServiceProvider);
  }

  public static SetSecurityQuestionsAnswers newInstance(AuthService authService) {
    return new SetSecurityQuestionsAnswers(authService);
  }
}
