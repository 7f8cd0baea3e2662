/*
 * Gives what an EditCheck compares with: the current time or date, a question number, or an offset
 * whose scale is raw text.
 */
package com.fenvalia.centroshealth.api.model.questionproperty

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every field is nullable, and offsetTimeScale is a plain string rather than a TimeScale value.
 */
class Comparator(
        @JsonProperty(value = "useCurrentTime") val useCurrentTime: Boolean?,
        @JsonProperty(value = "useCurrentDate") val useCurrentDate: Boolean?,
        @JsonProperty(value = "question") val question: Int?,
        @JsonProperty(value = "offsetTime") val offsetTime: Int?,
        @JsonProperty(value = "offsetTimeScale") val offsetTimeScale: String?) {
}
