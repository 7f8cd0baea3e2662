/*
 * Declares the Dagger Android injector for QuestionnaireActivity, with a nested factory that
 * creates one for each activity instance.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeQuestionnaireActivity$QuestionnaireActivitySubcomponent extends AndroidInjector<QuestionnaireActivity> {
  public interface Factory extends AndroidInjector.Factory<QuestionnaireActivity> {
  }
}
