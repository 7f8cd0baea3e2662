/*
 * Supplies MigrateToLoginWithPatientId use cases for Dagger. On each get call it pulls an
 * AuthService from its provider and passes it to newInstance, which calls the package-private
 * constructor from within the same package.
 */
package com.fenvalia.centroshealth.auth.migration;

import com.fenvalia.centroshealth.auth.data.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrateToLoginWithPatientId_Factory implements Factory<MigrateToLoginWithPatientId> {
  private final Provider<AuthService> authServiceProvider;

  public MigrateToLoginWithPatientId_Factory(Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public MigrateToLoginWithPatientId get() {
    // Nothing is cached here, so every call returns a new use case.
    return newInstance(authServiceProvider.get());
  }

  public static MigrateToLoginWithPatientId_Factory create(Provider<AuthService> authServiceProvider) {
    return new MigrateToLoginWithPatientId_Factory(authServiceProvider);
  }

  public static MigrateToLoginWithPatientId newInstance(AuthService authService) {
    return new MigrateToLoginWithPatientId(authService);
  }
}
