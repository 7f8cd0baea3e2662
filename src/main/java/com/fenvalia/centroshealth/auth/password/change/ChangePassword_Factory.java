/*
 * Dagger factory for ChangePassword. Each get reads an AuthService from the provider and passes it
 * to newInstance, which calls the package-private constructor; create wraps a provider in a new
 * factory.
 */
package com.fenvalia.centroshealth.auth.password.change;

import com.fenvalia.centroshealth.auth.data.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePassword_Factory implements Factory<ChangePassword> {
  private final Provider<AuthService> authServiceProvider;

  public ChangePassword_Factory(Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public ChangePassword get() {
    // A new use case is built on every call, even when the provider keeps returning the same
    // AuthService.
    return newInstance(authServiceProvider.get());
  }

  public static ChangePassword_Factory create(Provider<AuthService> authServiceProvider) {
    return new ChangePassword_Factory(authServiceProvider);
  }

  public static ChangePassword newInstance(AuthService authService) {
    return new ChangePassword(authService);
  }
}
