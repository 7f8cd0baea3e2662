/*
 * Sets out how child event tasks are produced from a completed questionnaire's timed tasks. It
 * also covers deleting surplus children once a completion limit is near, and shifting existing
 * children after a time-zone change.
 */
package com.fenvalia.centroshealth.timedassessment

import com.fenvalia.centroshealth.api.model.EventTask
import com.fenvalia.centroshealth.api.model.Questionnaire
import com.fenvalia.centroshealth.api.service.QuestionnaireManager
import io.reactivex.Single

interface EventTasksProvider {
    @Throws(CloneNotSupportedException::class)
    fun generateTasks(taskDefinition: EventTask,
                      timedTasks: List<EventTask>,
                      referencedQuestionnaire: Questionnaire,
                      questionnaireManager: QuestionnaireManager,
                      isRecalculating: Boolean) : Single<List<EventTask>>

    fun handleChildrenLimitation(eventTasks: MutableList<EventTask>, studyEvent: EventTask): List<EventTask>
    fun recalculateTasks(eventTasks: List<EventTask>): Single<List<EventTask>>

}
