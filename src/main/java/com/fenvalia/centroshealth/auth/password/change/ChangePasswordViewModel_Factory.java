/*
 * Dagger factory for ChangePasswordViewModel. Each get reads a ChangePassword from the provider
 * and builds a new view model through newInstance. The static create and newInstance are the entry
 * points used by the injection code.
 */
package com.fenvalia.centroshealth.auth.password.change;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePasswordViewModel_Factory implements Factory<ChangePasswordViewModel> {
  private final Provider<ChangePassword> changePasswordProvider;

  public ChangePasswordViewModel_Factory(Provider<ChangePassword> changePasswordProvider) {
    this.changePasswordProvider = changePasswordProvider;
  }

  @Override
  public ChangePasswordViewModel get() {
    // The provider is read here rather than in the constructor, so its scoping decides whether
    // view models share one use case.
    return newInstance(changePasswordProvider.get());
  }

  public static ChangePasswordViewModel_Factory create(
      Provider<ChangePassword> changePasswordProvider) {
    return new ChangePasswordViewModel_Factory(changePasswordProvider);
  }

  public static ChangePasswordViewModel newInstance(ChangePassword changePassword) {
    return new ChangePasswordViewModel(changePassword);
  }
}
