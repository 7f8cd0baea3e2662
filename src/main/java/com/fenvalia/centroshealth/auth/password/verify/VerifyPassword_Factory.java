/*
 * Dagger Factory for VerifyPassword. get asks both providers for an AuthService and an
 * AuthPreferenceUtils and passes them, in that order, through newInstance to the constructor.
 * create only wraps the providers, so no dependency is resolved until get is first called.
 */
package com.fenvalia.centroshealth.auth.password.verify;

import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.utils.AuthPreferenceUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifyPassword_Factory implements Factory<VerifyPassword> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<AuthPreferenceUtils> authPreferenceUtilsProvider;

  public VerifyPassword_Factory(
      Provider<AuthService> authServiceProvider,
      Provider<AuthPreferenceUtils> authPreferenceUtilsProvider) {
    this.authServiceProvider = authServiceProvider;
    this.authPreferenceUtilsProvider = authPreferenceUtilsProvider;
  }

  @Override
  public VerifyPassword get() {
    // A new VerifyPassword is built on every call; whether its dependencies are shared depends on
    // how the providers are scoped.
    return newInstance(authServiceProvider.get(), authPreferenceUtilsProvider.get());
  }

  public static VerifyPassword_Factory create(
      Provider<AuthService> authServiceProvider,
      Provider<AuthPreferenceUtils> authPreferenceUtilsProvider) {
    return new VerifyPassword_Factory(authServiceProvider, authPreferenceUtilsProvider);
  }

  public static VerifyPassword newInstance(
      AuthService authService, AuthPreferenceUtils authPreferenceUtils) {
    return new VerifyPassword(authService, authPreferenceUtils);
  }
}
