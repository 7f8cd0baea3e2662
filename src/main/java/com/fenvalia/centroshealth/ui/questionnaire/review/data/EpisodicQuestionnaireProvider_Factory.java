/*
 * Creates EpisodicQuestionnaireProvider objects for Dagger from a QuestionnaireManager and an
 * EventManager. The two Provider fields are stored at construction and are not read until get
 * runs. get asks each for a value and passes them to newInstance, manager first, and newInstance
 * calls the constructor directly. newInstance can also be used without a factory when both
 * dependencies are already at hand.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data;

import com.fenvalia.centroshealth.api.service.EventManager;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EpisodicQuestionnaireProvider_Factory implements Factory<EpisodicQuestionnaireProvider> {
  private final Provider<QuestionnaireManager> questionnaireManagerProvider;

  private final Provider<EventManager> eventManagerProvider;

  public EpisodicQuestionnaireProvider_Factory(
      Provider<QuestionnaireManager> questionnaireManagerProvider,
      Provider<EventManager> eventManagerProvider) {
    this.questionnaireManagerProvider = questionnaireManagerProvider;
    this.eventManagerProvider = eventManagerProvider;
  }

  @Override
  public EpisodicQuestionnaireProvider get() {
    // Every call builds a new EpisodicQuestionnaireProvider.
    return newInstance(questionnaireManagerProvider.get(), eventManagerProvider.get());
  }

  public static EpisodicQuestionnaireProvider_Factory create(
      Provider<QuestionnaireManager> questionnaireManagerProvider,
      Provider<EventManager> eventManagerProvider) {
    return new EpisodicQuestionnaireProvider_Factory(questionnaireManagerProvider, eventManagerProvider);
  }

  public static EpisodicQuestionnaireProvider newInstance(QuestionnaireManager questionnaireManager,
      EventManager eventManager) {
    return new EpisodicQuestionnaireProvider(questionnaireManager, eventManager);
  }
}
