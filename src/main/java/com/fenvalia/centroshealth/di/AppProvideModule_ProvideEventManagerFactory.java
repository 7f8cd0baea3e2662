/*
 * Supplies EventManager to Dagger by passing each request to the module's provideEventManager
 * method and rejecting a null result.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.api.service.EventManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppProvideModule_ProvideEventManagerFactory implements Factory<EventManager> {
  private final AppProvideModule module;

  public AppProvideModule_ProvideEventManagerFactory(AppProvideModule module) {
    this.module = module;
  }

  @Override
  public EventManager get() {
    return provideEventManager(module);
  }

  public static AppProvideModule_ProvideEventManagerFactory create(AppProvideModule module) {
    return new AppProvideModule_ProvideEventManagerFactory(module);
  }

  /**
   * Both get() and direct callers use this static path, so a null returned by the module throws
   * NullPointerException here instead of reaching the injection site.
   */
  public static EventManager provideEventManager(AppProvideModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventManager());
  }
}
