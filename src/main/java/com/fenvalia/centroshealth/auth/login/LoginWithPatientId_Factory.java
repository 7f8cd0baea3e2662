/*
 * Builds LoginWithPatientId objects for Dagger. It holds one provider for AuthService and one for
 * AuthPreferenceUtils. Each get call asks both providers for a value and hands them to
 * newInstance, so how long each dependency lives is decided by its provider and not here.
 */
package com.fenvalia.centroshealth.auth.login;

import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.utils.AuthPreferenceUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginWithPatientId_Factory implements Factory<LoginWithPatientId> {
  private final Provider<AuthService> authServiceProvider;

  private final Provider<AuthPreferenceUtils> authPreferenceUtilsProvider;

  public LoginWithPatientId_Factory(Provider<AuthService> authServiceProvider,
      Provider<AuthPreferenceUtils> authPreferenceUtilsProvider) {
    this.authServiceProvider = authServiceProvider;
    this.authPreferenceUtilsProvider = authPreferenceUtilsProvider;
  }

  @Override
  public LoginWithPatientId get() {
    // Both dependencies are fetched again on every call, in constructor order: the service first,
    // then the preference utils.
    return newInstance(authServiceProvider.get(), authPreferenceUtilsProvider.get());
  }

  public static LoginWithPatientId_Factory create(Provider<AuthService> authServiceProvider,
      Provider<AuthPreferenceUtils> authPreferenceUtilsProvider) {
    return new LoginWithPatientId_Factory(authServiceProvider, authPreferenceUtilsProvider);
  }

  public static LoginWithPatientId newInstance(AuthService authService,
      AuthPreferenceUtils authPreferenceUtils) {
    return new LoginWithPatientId(authService, authPreferenceUtils);
  }
}
