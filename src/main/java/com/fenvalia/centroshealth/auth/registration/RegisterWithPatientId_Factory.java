/*
 * Dagger factory that builds RegisterWithPatientId by constructor injection from an AuthService
 * provider. get() resolves the provider on each call and passes the result to newInstance.
 */
package com.fenvalia.centroshealth.auth.registration;

import com.fenvalia.centroshealth.auth.data.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterWithPatientId_Factory implements Factory<RegisterWithPatientId> {
  private final Provider<AuthService> authServiceProvider;

  public RegisterWithPatientId_Factory(Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public RegisterWithPatientId get() {
    // The provider is asked again on every get(), so scoping is decided by the provider, not by
    // this factory.
    return newInstance(authServiceProvider.get());
  }

  public static RegisterWithPatientId_Factory create(Provider<AuthService> authServiceProvider) {
    return new RegisterWithPatientId_Factory(authServiceProvider);
  }

  public static RegisterWithPatientId newInstance(AuthService authService) {
    return new RegisterWithPatientId(authService);
  }
}
