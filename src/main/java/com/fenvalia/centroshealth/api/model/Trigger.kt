/*
 * Describes what fires a timed task: a required origin, plus an optional question, value,
 * operation and Limitation.
 */
package com.fenvalia.centroshealth.api.model

import com.fasterxml.jackson.annotation.JsonProperty

class Trigger(
        @JsonProperty(value = "triggerOrigin") val triggerOrigin: String,
        @JsonProperty(value = "questionId") val questionId: String?,
        @JsonProperty(value = "value") val value: String?,
        @JsonProperty(value = "limitation") val limitation: Limitation?,
        @JsonProperty(value = "operation") val operation: String?)
