/*
 * Decides whether the episodic questionnaire for an entity id is currently outside every time
 * bound. It picks the one time-bound episodic questionnaire with that id and pairs it with the
 * time-bound events for now. It then checks whether any of that questionnaire's events falls in
 * bounds at the moment.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data

import com.fenvalia.centroshealth.api.model.Questionnaire
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask
import com.fenvalia.centroshealth.api.service.EventManager
import com.fenvalia.centroshealth.api.service.QuestionnaireManager
import com.fenvalia.centroshealth.utils.AppUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class EpisodicQuestionnaireProvider constructor(
    private val questionnaireManager: QuestionnaireManager,
    private val eventManager: EventManager
) {
    //Will return true if current time is OUT OF ALL time bounds
    fun isOutOfTimeBound(entityId: String) : Single<Boolean> {
        // singleOrError fails when zero or several questionnaires match. zipWith emits only when
        // both sources succeed, and onErrorReturnItem turns any such failure, including an event
        // loading error, into false.
        return Observable.fromIterable(questionnaireManager.episodicQuestionnaires)
            .filter { questionnaire ->
                (questionnaire.entityId == entityId) && questionnaire.isTimeBound
            }
            .singleOrError()
            .zipWith(eventManager.timeBoundEventsForNowAsync,
            BiFunction<Questionnaire, List<TimeBoundEventTask>, Boolean> {questionnaire, timeBoundEvents ->
                isQuestionnaireOutOfTimeBound(questionnaire, timeBoundEvents)
            })
            .onErrorReturnItem(false)
    }

    private fun isQuestionnaireOutOfTimeBound(
        questionnaire: Questionnaire,
        timeBoundEvents: List<TimeBoundEventTask>
    ) : Boolean {
        val timeBoundsEventsForQuestionnaire =
            AppUtils.createTimeBoundEventToQuestionnaireIdMap(timeBoundEvents)[questionnaire.id]
        // When no events are mapped to this questionnaire's id, the questionnaire counts as out of
        // bounds, so an empty event list gives true.
        return (timeBoundsEventsForQuestionnaire == null ||
                !AppUtils.isAtLeastOneEventInTimeBoundsNow(timeBoundsEventsForQuestionnaire))
    }
}
