/*
 * Use case that passes a review question and the entered date to ReviewHelper and returns its
 * Single of ReviewData unchanged. Params bundles the two inputs for execute.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.projectcore.UseCase
import com.fenvalia.centroshealth.ui.questionnaire.review.data.ReviewHelper
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewData
import io.reactivex.Single
import org.joda.time.DateTime

class GetReviewData(private val reviewHelper: ReviewHelper) : UseCase<GetReviewData.Params, Single<ReviewData>>() {

    override fun execute(params: Params): Single<ReviewData> {
        return reviewHelper.getReviewData(params.reviewQuestion, params.enteredDate)
    }

    class Params(val reviewQuestion: Question, val enteredDate: DateTime) : UseCase.Params()

}
