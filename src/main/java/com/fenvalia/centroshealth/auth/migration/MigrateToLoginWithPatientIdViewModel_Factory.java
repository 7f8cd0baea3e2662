/*
 * Supplies MigrateToLoginWithPatientIdViewModel instances for Dagger. The factory keeps a provider
 * of the use case, and each get call takes a use case from it and passes it to newInstance.
 * newInstance can reach the package-private constructor because it is in the same package.
 */
package com.fenvalia.centroshealth.auth.migration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MigrateToLoginWithPatientIdViewModel_Factory implements Factory<MigrateToLoginWithPatientIdViewModel> {
  private final Provider<MigrateToLoginWithPatientId> migrateToLoginWithPatientIdProvider;

  public MigrateToLoginWithPatientIdViewModel_Factory(Provider<MigrateToLoginWithPatientId> migrateToLoginWithPatientIdProvider) {
    this.migrateToLoginWithPatientIdProvider = migrateToLoginWithPatientIdProvider;
  }

  @Override
  public MigrateToLoginWithPatientIdViewModel get() {
    // A new view model is built on every call, and nothing here caches it.
    return newInstance(migrateToLoginWithPatientIdProvider.get());
  }

  public static MigrateToLoginWithPatientIdViewModel_Factory create(Provider<MigrateToLoginWithPatientId> migrateToLoginWithPatientIdProvider) {
    return new MigrateToLoginWithPatientIdViewModel_Factory(migrateToLoginWithPatientIdProvider);
  }

  public static MigrateToLoginWithPatientIdViewModel newInstance(MigrateToLoginWithPatientId migrateToLoginWithPatientId) {
    return new MigrateToLoginWithPatientIdViewModel(migrateToLoginWithPatientId);
  }
}
