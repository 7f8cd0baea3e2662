/*
 * Looks up timed tasks through EventManager. findTimedTasks keeps only the timed tasks whose
 * properties reference the given questionnaire entity. findChildTimedTask reports whether any
 * children exist for the questionnaire's instance id.
 */
package com.fenvalia.centroshealth.timedassessment

import com.fenvalia.centroshealth.api.model.EventTask
import com.fenvalia.centroshealth.api.model.Questionnaire
import com.fenvalia.centroshealth.api.service.EventManager
import io.reactivex.Single

class TimedTaskFinder(private val eventManager: EventManager) : TimedTaskSearch {

    override fun findTimedTasks(questionnaireEntityId: String): Single<List<EventTask>> {
        return eventManager.timedTasks.map {
            // Tasks without timed task properties never match.
            it.filter {
                it.getTimedTaskProperties()?.referencedQuestionnaire== questionnaireEntityId
            }
        }.retry(2).onErrorReturn {
            throw TimedTaskSearchException(it)
        }
    }

    override fun findChildTimedTask(studyEventId: String, questionnaire: Questionnaire): Boolean =
        eventManager.getTimedTaskChildren(questionnaire.referencedQuestionnaireInstanceId).isNotEmpty()
}
