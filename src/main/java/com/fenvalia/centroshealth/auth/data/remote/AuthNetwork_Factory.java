/*
 * Dagger factory for AuthNetwork. Every get() pulls a NetworkInfo and a RequestQueue from its
 * providers and builds a fresh AuthNetwork, whose base constructor starts that queue; this class
 * caches nothing. The static newInstance sits in the same package, so it can reach the
 * package-private constructor; create only wraps the two providers.
 */
package com.fenvalia.centroshealth.auth.data.remote;

import com.android.volley.RequestQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AuthNetwork_Factory implements Factory<AuthNetwork> {
  private final Provider<NetworkInfo> networkInfoProvider;

  private final Provider<RequestQueue> volleyQueueProvider;

  public AuthNetwork_Factory(Provider<NetworkInfo> networkInfoProvider,
      Provider<RequestQueue> volleyQueueProvider) {
    this.networkInfoProvider = networkInfoProvider;
    this.volleyQueueProvider = volleyQueueProvider;
  }

  @Override
  public AuthNetwork get() {
    return newInstance(networkInfoProvider.get(), volleyQueueProvider.get());
  }

  public static AuthNetwork_Factory create(Provider<NetworkInfo> networkInfoProvider,
      Provider<RequestQueue> volleyQueueProvider) {
    return new AuthNetwork_Factory(networkInfoProvider, volleyQueueProvider);
  }

  public static AuthNetwork newInstance(NetworkInfo networkInfo, RequestQueue queue) {
    return new AuthNetwork(networkInfo, queue);
  }
}
