/*
 * Reads display texts, referenced questionnaires and the table range from a review question's
 * reviewProperties. getReviewRange turns the select settings into either a start date counted back
 * from a given time or a row count.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.questionproperty.review.ReviewProperties
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewTableRange
import org.joda.time.DateTime

class ReviewRepresentationProvider constructor(private val reviewQuestion: Question){
    private val reviewProperties: ReviewProperties = reviewQuestion.reviewProperties

    fun getReviewHeaderText(): String = reviewQuestion.question

    /**
     * Without an explicit referencedQuestionnaires list, this falls back to a single entry built
     * from questionnaireEntityId and questions.
     */
    fun getReferencedQuestionnaires(): List<ReviewProperties.ReferencedQuestionnaire> =
            reviewProperties.referencedQuestionnaires?: listOf(
                ReviewProperties.ReferencedQuestionnaire(reviewProperties.questionnaireEntityId,reviewProperties.questions)
            )


    fun getReviewFooterText(): String? = reviewProperties.footerText

    fun getReviewTextIfNothingToReview(): String? = reviewProperties.noDataText

    fun getReviewActionText(): String? = reviewProperties.createButtonText

    fun isAllowCreationActionBtn(): Boolean? = reviewProperties.allowCreate

    fun getReviewRange(dateTime: DateTime) : ReviewTableRange  {
        val select = reviewProperties.select
        // Any type other than timePeriod or count throws. The !! reads throw if the fields that
        // type needs are null.
        return when(select.type) {
            "timePeriod" -> {
                val amount = select.time!!
                val measurement = select.timeScale!!
                // For example, time 3 with timeScale hours at 10:00 gives a start of 07:00. Any
                // other scale throws UnsupportedOperationException.
                val tableStartDate = when (measurement) {
                    "days" -> dateTime.minusDays(amount)
                    "hours" -> dateTime.minusHours(amount)
                    "minutes" -> dateTime.minusMinutes(amount)
                    else -> throw UnsupportedOperationException("Wrong type of Date range")
                }
                ReviewTableRange(
                    dataRange = tableStartDate
                )
            }
            "count" -> {
                // A count range passes the count and null in place of a start date.
                ReviewTableRange(
                    select.count!!,
                    null
                )
            }
            else -> throw Exception("No type provided for reviewProperties by server")
        }
    }
}
