/*
 * Builds AuthService instances from providers of its two dependencies, for Dagger dependency
 * injection.
 */
package com.fenvalia.centroshealth.auth.data;

import com.fenvalia.centroshealth.auth.data.local.AuthDao;
import com.fenvalia.centroshealth.auth.data.remote.AuthNetwork;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthService_Factory implements Factory<AuthService> {
  private final Provider<AuthNetwork> authNetworkProvider;

  private final Provider<AuthDao> authDaoProvider;

  public AuthService_Factory(Provider<AuthNetwork> authNetworkProvider, Provider<AuthDao> authDaoProvider) {
    this.authNetworkProvider = authNetworkProvider;
    this.authDaoProvider = authDaoProvider;
  }

  @Override
  public AuthService get() {
    // Each call asks both providers again and constructs a new AuthService, so this factory caches
    // no instance.
    return newInstance(authNetworkProvider.get(), authDaoProvider.get());
  }

  public static AuthService_Factory create(Provider<AuthNetwork> authNetworkProvider, Provider<AuthDao> authDaoProvider) {
    return new AuthService_Factory(authNetworkProvider, authDaoProvider);
  }

  /**
   * Constructs the service directly from the given instances, without going through the providers.
   */
  public static AuthService newInstance(AuthNetwork authNetwork, AuthDao authDao) {
    return new AuthService(authNetwork, authDao);
  }
}
