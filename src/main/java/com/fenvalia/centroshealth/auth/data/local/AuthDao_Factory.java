/*
 * Builds AuthDao instances for Dagger injection. get asks the provider for a helper on each call
 * and passes it to the constructor, so every call yields a new AuthDao, while whether the helper
 * is shared depends on the provider.
 */
package com.fenvalia.centroshealth.auth.data.local;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthDao_Factory implements Factory<AuthDao> {
  private final Provider<AuthDatabaseHelper> authDatabaseHelperProvider;

  public AuthDao_Factory(Provider<AuthDatabaseHelper> authDatabaseHelperProvider) {
    this.authDatabaseHelperProvider = authDatabaseHelperProvider;
  }

  @Override
  public AuthDao get() {
    return newInstance(authDatabaseHelperProvider.get());
  }

  public static AuthDao_Factory create(Provider<AuthDatabaseHelper> authDatabaseHelperProvider) {
    return new AuthDao_Factory(authDatabaseHelperProvider);
  }

  public static AuthDao newInstance(AuthDatabaseHelper authDatabaseHelper) {
    return new AuthDao(authDatabaseHelper);
  }
}
