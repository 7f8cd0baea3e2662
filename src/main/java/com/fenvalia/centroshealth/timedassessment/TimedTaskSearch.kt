/*
 * Defines finding the timed tasks that reference a questionnaire entity, and checking whether a
 * questionnaire instance has child tasks.
 */
package com.fenvalia.centroshealth.timedassessment

import com.fenvalia.centroshealth.api.model.EventTask
import com.fenvalia.centroshealth.api.model.Questionnaire
import io.reactivex.Single

interface TimedTaskSearch {

    fun findTimedTasks(questionnaireEntityId: String): Single<List<EventTask>>

    fun findChildTimedTask(studyEventId: String, questionnaire: Questionnaire): Boolean
}
