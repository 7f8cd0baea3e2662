/*
 * Supplies QuestionnaireManager to Dagger by passing each request to the module's
 * provideQuestionnaireManager method and rejecting a null result.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.api.service.QuestionnaireManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppProvideModule_ProvideQuestionnaireManagerFactory implements Factory<QuestionnaireManager> {
  private final AppProvideModule module;

  public AppProvideModule_ProvideQuestionnaireManagerFactory(AppProvideModule module) {
    this.module = module;
  }

  @Override
  public QuestionnaireManager get() {
    return provideQuestionnaireManager(module);
  }

  public static AppProvideModule_ProvideQuestionnaireManagerFactory create(AppProvideModule module) {
    return new AppProvideModule_ProvideQuestionnaireManagerFactory(module);
  }

  public static QuestionnaireManager provideQuestionnaireManager(AppProvideModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideQuestionnaireManager());
  }
}
