package com.fenvalia.centroshealth.auth.data.remote;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NetworkInfo_Factory implements Factory<NetworkInfo> {
  private final Provider<Context> contextProvider;

  public NetworkInfo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkInfo get() {
    return newInstance(contextProvider.get());
  }

  public static NetworkInfo_Factory create(Provider<Context> contextProvider) {
    return new NetworkInfo_Factory(contextProvider);
  }

  public static NetworkInfo newInstance(Context context) {
    return new NetworkInfo(context);
  }
}
