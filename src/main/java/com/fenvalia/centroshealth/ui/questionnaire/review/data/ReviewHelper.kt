package com.fenvalia.centroshealth.ui.questionnaire.review.data

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewData
import io.reactivex.Single
import org.joda.time.DateTime

/**
 * Contract for building the review screen data for a review question, given the date the review is
 * entered for.
 */
interface ReviewHelper {
    fun getReviewData(reviewQuestion: Question, enteredDate: DateTime): Single<ReviewData>
}
