/*
 * Describes a review question's setup as immutable data bound to JSON by key name: the
 * questionnaire and question columns to show, how rows are selected, the create-button options,
 * the next-question targets for the data and no-data cases, and any referenced questionnaires that
 * have questions of their own.
 */
package com.fenvalia.centroshealth.api.model.questionproperty.review

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Review properties of a question: the questions of a questionnaire to review,
 * plus optional referenced questionnaires with their own questions.
 */
@Keep
data class ReviewProperties(
    @JsonProperty("footerText")
    val footerText: String?,
    @JsonProperty("noDataText")
    val noDataText: String,
    @JsonProperty("questionnaireEntityId")
    val questionnaireEntityId: String,
    @JsonProperty("questions")
    val questions: List<ReviewPropertiesQuestions>,
    @JsonProperty("select")
    val select: Select,
    @JsonProperty("allowCreate")
    val allowCreate: Boolean?,
    @JsonProperty("createButtonText")
    val createButtonText: String?,
    @JsonProperty("nextQuestionForData")
    val nextQuestionForData: Int?,
    @JsonProperty("nextQuestionForNoData")
    val nextQuestionForNoData: Int?,
    @JsonProperty("referencedQuestionnaires")
    val referencedQuestionnaires: List<ReferencedQuestionnaire>?
) {
    // Not part of equals/hashCode/toString/copy.
    var hasNoData: Boolean = false

    @Keep
    data class ReferencedQuestionnaire(
        @JsonProperty("questionnaireEntityId")
        val questionnaireEntityId: String,
        @JsonProperty("questions")
        val questions: List<ReviewPropertiesQuestions>
    )
}
