/*
 * Supplies AuthDatabaseHelper instances for Dagger. get pulls a Context from the provider and
 * builds a new helper on each call, and create wraps a given provider in a factory.
 */
package com.fenvalia.centroshealth.auth.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthDatabaseHelper_Factory implements Factory<AuthDatabaseHelper> {
  private final Provider<Context> contextProvider;

  public AuthDatabaseHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthDatabaseHelper get() {
    return newInstance(contextProvider.get());
  }

  public static AuthDatabaseHelper_Factory create(Provider<Context> contextProvider) {
    return new AuthDatabaseHelper_Factory(contextProvider);
  }

  public static AuthDatabaseHelper newInstance(Context context) {
    return new AuthDatabaseHelper(context);
  }
}
