/*
 * Helpers for generated tasks. One drops site-based tasks from a list, and the other runs a
 * task-building callback for each occurrence in order.
 */
package com.fenvalia.centroshealth.timedassessment

import com.fenvalia.centroshealth.api.model.EventTask
import com.fenvalia.centroshealth.api.model.Occurrence

/**
 * Returns a new list and leaves the input unchanged.
 */
fun filter(generatedTasks: List<EventTask>, all: Boolean): List<EventTask> {
    val result = mutableListOf<EventTask>()
    generatedTasks.forEach {
        if (!it.isSiteBased) {
            result.add(it)
        }
    }
    return result
}

@Throws(CloneNotSupportedException::class)
fun iterateOccurrences(occurrences: List<Occurrence>, generateTask : (occurrence: Occurrence) -> Unit) {
    occurrences.forEach {
        generateTask(it)
    }
}
