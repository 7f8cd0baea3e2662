/*
 * Dagger Factory for GetPatientData: get resolves an AuthService from the provider on each call
 * and builds a new use case through newInstance, while create only stores the provider.
 */
package com.fenvalia.centroshealth.auth.registration;

import com.fenvalia.centroshealth.auth.data.AuthService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetPatientData_Factory implements Factory<GetPatientData> {
  private final Provider<AuthService> authServiceProvider;

  public GetPatientData_Factory(Provider<AuthService> authServiceProvider) {
    this.authServiceProvider = authServiceProvider;
  }

  @Override
  public GetPatientData get() {
    return newInstance(authServiceProvider.get());
  }

  public static GetPatientData_Factory create(Provider<AuthService> authServiceProvider) {
    return new GetPatientData_Factory(authServiceProvider);
  }

  public static GetPatientData newInstance(AuthService authService) {
    return new GetPatientData(authService);
  }
}
