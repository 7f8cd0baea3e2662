/*
 * Dagger factory that builds ChangeSecurityQuestionsAnswers by constructor injection from an
 * AuthService provider. create() wraps the provider, and newInstance calls the package-private
 * constructor.
 */
package com.fenvalia.centroshealth.auth.securityquestions.change;

import com.fenvalia.centroshealth.auth.data.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangeSecurityQuestionsAnswers_Factory implements Factory<ChangeSecurityQuestionsAnswers> {
  private final Provider<AuthService> authServiceProvider;

  public ChangeSecurityQuestionsAnswers_Factory(Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public ChangeSecurityQuestionsAnswers get() {
    // A value is pulled from the provider on every call, so whether instances share an AuthService
    // depends on the provider's scope.
    return newInstance(authServiceProvider.get());
  }

  public static ChangeSecurityQuestionsAnswers_Factory create(Provider<AuthService> authServiceProvider) {
    return new ChangeSecurityQuestionsAnswers_Factory(authServiceProvider);
  }

  public static ChangeSecurityQuestionsAnswers newInstance(AuthService authService) {
    return new ChangeSecurityQuestionsAnswers(authService);
  }
}
