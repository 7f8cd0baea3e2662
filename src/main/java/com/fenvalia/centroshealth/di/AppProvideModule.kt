/*
 * Exposes the questionnaire and event managers held by the ApiManager singleton, so classes that
 * need them can get them from one place.
 */
package com.fenvalia.centroshealth.di

import com.fenvalia.centroshealth.api.ApiManager
import com.fenvalia.centroshealth.api.service.EventManager
import com.fenvalia.centroshealth.api.service.QuestionnaireManager

class AppProvideModule {
    fun provideQuestionnaireManager(): QuestionnaireManager =
        ApiManager.getInstance().questionnaireManager

    fun provideEventManager():EventManager =
    ApiManager.getInstance().eventManager

}
