/*
 * Describes a timed task tied to a referenced questionnaire: a Trigger starts it, the occurrences
 * list schedules it, and an optional start offset, start time and endAfter shape its span.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The getter annotation makes output use the long JSON key too, instead of the Kotlin property
 * name.
 */
class TimedTaskProperties(
        @JsonProperty(value = "endAfter") val endAfter: Int?,
        @JsonProperty(value = "referencedQuestionnaire") val referencedQuestionnaire: String,
        @JsonProperty(value = "trigger") val trigger: Trigger,
        @JsonProperty(value = "occurrences") val occurrences: List<Occurrence>,
        @JsonProperty(value = "startOffset") val startOffset: StartOffset?,
        @JsonProperty(value = "removeIncompleteSharingSameActionOnTrigger") @get:JsonProperty(value = "removeIncompleteSharingSameActionOnTrigger") val removeIncompleteForSameAction: Boolean = false,
        @JsonProperty(value = "startTime") val startTime: TimePoint? = null)
