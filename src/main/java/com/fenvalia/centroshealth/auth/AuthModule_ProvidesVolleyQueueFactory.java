/*
 * Dagger factory for AuthModule's RequestQueue binding. Each get pulls a Network and a Cache from
 * their providers and passes them to the module method, so every call builds a new
 * BaseRequestQueue.
 */
package com.fenvalia.centroshealth.auth;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthModule_ProvidesVolleyQueueFactory implements Factory<RequestQueue> {
  private final AuthModule module;

  private final Provider<Network> networkProvider;

  private final Provider<Cache> cacheProvider;

  public AuthModule_ProvidesVolleyQueueFactory(AuthModule module, Provider<Network> networkProvider, Provider<Cache> cacheProvider) {
    this.module = module;
    this.networkProvider = networkProvider;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public RequestQueue get() {
    return providesVolleyQueue(module, networkProvider.get(), cacheProvider.get());
  }

  /**
   * Static creator that a component calls to wire the module and providers together.
   */
  public static AuthModule_ProvidesVolleyQueueFactory create(AuthModule module, Provider<Network> networkProvider, Provider<Cache> cacheProvider) {
    return new AuthModule_ProvidesVolleyQueueFactory(module, networkProvider, cacheProvider);
  }

  public static RequestQueue providesVolleyQueue(AuthModule instance, Network network, Cache cache) {
    // Throws NullPointerException if the module method returns null, because provided bindings
    // must be non-null.
    return Preconditions.checkNotNullFromProvides(instance.providesVolleyQueue(network, cache));
  }
}
