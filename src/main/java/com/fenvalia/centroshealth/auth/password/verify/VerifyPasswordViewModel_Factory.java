/*
 * Builds VerifyPasswordViewModel instances for Dagger: get pulls a VerifyPassword from the
 * provider on each call and passes it through newInstance to the package-private constructor.
 */
package com.fenvalia.centroshealth.auth.password.verify;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VerifyPasswordViewModel_Factory implements Factory<VerifyPasswordViewModel> {
  private final Provider<VerifyPassword> verifyPasswordProvider;

  public VerifyPasswordViewModel_Factory(Provider<VerifyPassword> verifyPasswordProvider) {
    this.verifyPasswordProvider = verifyPasswordProvider;
  }

  @Override
  public VerifyPasswordViewModel get() {
    return newInstance(verifyPasswordProvider.get());
  }

  public static VerifyPasswordViewModel_Factory create(
      Provider<VerifyPassword> verifyPasswordProvider) {
    return new VerifyPasswordViewModel_Factory(verifyPasswordProvider);
  }

  public static VerifyPasswordViewModel newInstance(VerifyPassword verifyPassword) {
    return new VerifyPasswordViewModel(verifyPassword);
  }
}
