/*
 * Wraps NetworkModule.provideCache as a Dagger factory: create or the constructor stores the
 * module and a Context provider, and get or the static provideCache asks the module for the Cache.
 */
package com.fenvalia.centroshealth.volley;

import android.content.Context;

import com.android.volley.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a Cache from the module, passing in a Context taken from the provider on every get
 * call.
 */
public final class NetworkModule_ProvideCacheFactory implements Factory<Cache> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideCacheFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    // Nothing is cached here, so each get calls the module again.
    return provideCache(module, contextProvider.get());
  }

  public static NetworkModule_ProvideCacheFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideCacheFactory(module, contextProvider);
  }

  public static Cache provideCache(NetworkModule instance, Context context) {
    // A null Cache from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCache(context));
  }
}
