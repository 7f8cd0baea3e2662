/*
 * Dagger factory for ForgotPasswordForNonLoggedInUser. Each get reads an AuthService from the
 * provider and hands it to newInstance, which builds a new use case. The static create wraps a
 * given provider in a new factory instance.
 */
package com.fenvalia.centroshealth.auth.password.forgot;

import com.fenvalia.centroshealth.auth.data.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgotPasswordForNonLoggedInUser_Factory implements Factory<ForgotPasswordForNonLoggedInUser> {
  private final Provider<AuthService> authServiceProvider;

  public ForgotPasswordForNonLoggedInUser_Factory(Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public ForgotPasswordForNonLoggedInUser get() {
    // The provider is read on every call, not once at construction, so a new use case object
    // results each time.
    return newInstance(authServiceProvider.get());
  }

  public static ForgotPasswordForNonLoggedInUser_Factory create(
      Provider<AuthService> authServiceProvider) {
    return new ForgotPasswordForNonLoggedInUser_Factory(authServiceProvider);
  }

  public static ForgotPasswordForNonLoggedInUser newInstance(AuthService authService) {
    return new ForgotPasswordForNonLoggedInUser(authService);
  }
}
