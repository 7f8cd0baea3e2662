/*
 * Dagger factory that builds a Volley Network by passing the Context from its provider to
 * NetworkModule.provideNetwork. The provider is read again on each get call and nothing is cached
 * here. A null from the module fails the not-null check instead of being returned.
 */
package com.fenvalia.centroshealth.volley;

import android.content.Context;

import com.android.volley.Network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideNetworkFactory implements Factory<Network> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideNetworkFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Network get() {
    return provideNetwork(module, contextProvider.get());
  }

  public static NetworkModule_ProvideNetworkFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideNetworkFactory(module, contextProvider);
  }

  /**
   * Static so generated components can call it directly with a module instance and a context,
   * without building a factory.
   */
  public static Network provideNetwork(NetworkModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetwork(context));
  }
}
