package com.fenvalia.centroshealth.api.model.questionproperty.review

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A question shown in a review, identified by its stable id, with its column header.
 */
@Keep
data class ReviewPropertiesQuestions(
    @JsonProperty("stableId")
    val stableId: String,
    @JsonProperty("columnHeaderText")
    val columnHeaderText: String
)
