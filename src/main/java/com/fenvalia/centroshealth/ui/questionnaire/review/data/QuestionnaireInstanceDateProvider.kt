/*
 * Supplies the date a review is based on. It loads the questionnaire instance with a completed
 * date for an entity id and maps the result to a ReviewQuestionnaireDateTime.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data

import com.fenvalia.centroshealth.api.model.QuestionnaireInstance
import com.fenvalia.centroshealth.api.service.QuestionnaireManager
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewQuestionnaireDateTime
import com.fernandocejas.arrow.optional.Optional
import io.reactivex.Single
import org.joda.time.DateTime

class QuestionnaireInstanceDateProvider constructor(
    private val questionnaireManager: QuestionnaireManager
){
    fun provideDate(entityId: String?): Single<ReviewQuestionnaireDateTime> {
        return questionnaireManager
            .getQuestionnaireInstanceWithCompletedDateAsync(entityId)
            .flatMap { checkQuestionnaireInstance(it) }
    }

    private fun checkQuestionnaireInstance(
        optional: Optional<QuestionnaireInstance>
    ): Single<ReviewQuestionnaireDateTime> {
        // A missing instance and an instance with a null initialCompletedDate both fall back to
        // false with the current time. This step never errors, but errors from the manager call
        // still pass through flatMap.
        return if (optional.isPresent && optional.get().initialCompletedDate != null) {
            Single.just(ReviewQuestionnaireDateTime(true, optional.get().initialCompletedDate))
        } else {
            Single.just(ReviewQuestionnaireDateTime(false, DateTime.now()))
        }
    }
}
