/*
 * Builds LoginWithPatientIdViewModel instances for Dagger from three providers. get() asks each
 * provider for its current value and calls newInstance, so every call makes a new view model.
 * create and newInstance let callers build the factory or the model directly.
 */
package com.fenvalia.centroshealth.auth.login;

import com.fenvalia.centroshealth.auth.password.forgot.ForgotPasswordForNonLoggedInUser;
import com.fenvalia.centroshealth.auth.registration.GetPatientData;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginWithPatientIdViewModel_Factory implements Factory<LoginWithPatientIdViewModel> {
  private final Provider<LoginWithPatientId> loginWithPatientIdProvider;

  private final Provider<ForgotPasswordForNonLoggedInUser> forgotPasswordForNonLoggedInUserProvider;

  private final Provider<GetPatientData> getPatientDataProvider;

  public LoginWithPatientIdViewModel_Factory(
      Provider<LoginWithPatientId> loginWithPatientIdProvider,
      Provider<ForgotPasswordForNonLoggedInUser> forgotPasswordForNonLoggedInUserProvider,
      Provider<GetPatientData> getPatientDataProvider) {
    this.loginWithPatientIdProvider = loginWithPatientIdProvider;
    this.forgotPasswordForNonLoggedInUserProvider = forgotPasswordForNonLoggedInUserProvider;
    this.getPatientDataProvider = getPatientDataProvider;
  }

  @Override
  public LoginWithPatientIdViewModel get() {
    // Can throw UnsupportedOperationException, because the view model constructor rejects stored
    // patient data that has no token.
    return newInstance(loginWithPatientIdProvider.get(), forgotPasswordForNonLoggedInUserProvider.get(), getPatientDataProvider.get());
  }

  /**
   * Static equivalent of the constructor; it stores the providers without calling them.
   */
  public static LoginWithPatientIdViewModel_Factory create(
      Provider<LoginWithPatientId> loginWithPatientIdProvider,
      Provider<ForgotPasswordForNonLoggedInUser> forgotPasswordForNonLoggedInUserProvider,
      Provider<GetPatientData> getPatientDataProvider) {
    return new LoginWithPatientIdViewModel_Factory(loginWithPatientIdProvider, forgotPasswordForNonLoggedInUserProvider, getPatientDataProvider);
  }

  /**
   * Direct construction path used by get(); the GetPatientData passed here runs at once inside the
   * view model constructor.
   */
  public static LoginWithPatientIdViewModel newInstance(
      LoginWithPatientId loginWithPatientId,
      ForgotPasswordForNonLoggedInUser forgotPasswordForNonLoggedInUser,
      GetPatientData patientData) {
    return new LoginWithPatientIdViewModel(loginWithPatientId, forgotPasswordForNonLoggedInUser, patientData);
  }
}
