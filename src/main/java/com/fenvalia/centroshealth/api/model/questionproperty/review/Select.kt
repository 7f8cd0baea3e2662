/*
 * Holds a review's selection rule as JSON-bound data: a required type string plus an optional
 * time, time scale and count.
 */
package com.fenvalia.centroshealth.api.model.questionproperty.review

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class Select(
    @JsonProperty("type")
    val type: String,
    @JsonProperty("time")
    val time: Int?,
    @JsonProperty("timeScale")
    val timeScale: String?,
    @JsonProperty("count")
    val count: Int?
)
