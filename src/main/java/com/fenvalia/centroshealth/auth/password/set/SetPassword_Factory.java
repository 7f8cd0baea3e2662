/*
 * Dagger factory for SetPassword. Each get reads an AuthService and an AuthPreferenceUtils from
 * their providers and passes them to newInstance, which builds a new use case through the
 * package-private constructor. The static create builds a factory from the two providers;
 * newInstance can also build the use case straight from already-obtained dependencies.
 */
package com.fenvalia.centroshealth.auth.password.set;

import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.utils.AuthPreferenceUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetPassword_Factory implements Factory<SetPassword> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<AuthPreferenceUtils> authPreferenceUtilsProvider;

  public SetPassword_Factory(Provider<AuthService> authServiceProvider,
      Provider<AuthPreferenceUtils> authPreferenceUtilsProvider) {
    this.authServiceProvider = authServiceProvider;
    this.authPreferenceUtilsProvider = authPreferenceUtilsProvider;
  }

  @Override
  public SetPassword get() {
    // Both providers are read on every call, in the order of the SetPassword constructor
    // arguments, so each returned use case gets whatever instances the providers hand out at that
    // moment.
    return newInstance(authServiceProvider.get(), authPreferenceUtilsProvider.get());
  }

  public static SetPassword_Factory create(Provider<AuthService> authServiceProvider,
      Provider<AuthPreferenceUtils> authPreferenceUtilsProvider) {
    return new SetPassword_Factory(authServiceProvider, authPreferenceUtilsProvider);
  }

  public static SetPassword newInstance(AuthService authService,
      AuthPreferenceUtils authPreferenceUtils) {
    return new SetPassword(authService, authPreferenceUtils);
  }
}
