/*
 * Dagger factory for SetPasswordViewModel. Each get reads a SetPassword from the provider and
 * builds a new view model through newInstance, which reaches the package-private constructor.
 * create wraps a given provider.
 */
package com.fenvalia.centroshealth.auth.password.set;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetPasswordViewModel_Factory implements Factory<SetPasswordViewModel> {
  private final Provider<SetPassword> setPasswordProvider;

  public SetPasswordViewModel_Factory(Provider<SetPassword> setPasswordProvider) {
    this.setPasswordProvider = setPasswordProvider;
  }

  @Override
  public SetPasswordViewModel get() {
    // The provider is read on each call, so view models share one SetPassword only if its binding
    // is scoped.
    return newInstance(setPasswordProvider.get());
  }

  public static SetPasswordViewModel_Factory create(Provider<SetPassword> setPasswordProvider) {
    return new SetPasswordViewModel_Factory(setPasswordProvider);
  }

  public static SetPasswordViewModel newInstance(SetPassword setPassword) {
    return new SetPasswordViewModel(setPassword);
  }
}
