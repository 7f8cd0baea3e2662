/*
 * Dagger factory that builds RegisterWithPatientIdViewModel through constructor injection. get()
 * asks each provider for a value on every call and passes both to newInstance, which calls the
 * package-private constructor. create() wraps the two providers.
 */
package com.fenvalia.centroshealth.auth.registration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterWithPatientIdViewModel_Factory implements Factory<RegisterWithPatientIdViewModel> {
  private final Provider<RegisterWithPatientId> registerWithPatientIdProvider;

  private final Provider<GetPatientData> getPatientDataProvider;

  public RegisterWithPatientIdViewModel_Factory(Provider<RegisterWithPatientId> registerWithPatientIdProvider,
      Provider<GetPatientData> getPatientDataProvider) {
    this.registerWithPatientIdProvider = registerWithPatientIdProvider;
    this.getPatientDataProvider = getPatientDataProvider;
  }

  @Override
  public RegisterWithPatientIdViewModel get() {
    // The arguments follow the constructor's order: the registration use case first, then
    // GetPatientData.
    return newInstance(registerWithPatientIdProvider.get(), getPatientDataProvider.get());
  }

  public static RegisterWithPatientIdViewModel_Factory create(
      Provider<RegisterWithPatientId> registerWithPatientIdProvider,
      Provider<GetPatientData> getPatientDataProvider) {
    return new RegisterWithPatientIdViewModel_Factory(registerWithPatientIdProvider,getPatientDataProvider);
  }

  /**
   * Other generated code can build the view model directly from resolved values, without
   * providers.
   */
  public static RegisterWithPatientIdViewModel newInstance(RegisterWithPatientId registerWithPatientId, GetPatientData getPatientData) {
    return new RegisterWithPatientIdViewModel(registerWithPatientId, getPatientData);
  }
}
