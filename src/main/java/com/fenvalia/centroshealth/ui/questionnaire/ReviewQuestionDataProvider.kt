/*
 * Picks the next question index for a review question. It uses the no-data target when hasNoData
 * is set and the data target otherwise, and falls back to the caller's default when the chosen
 * target is null.
 */
package com.fenvalia.centroshealth.ui.questionnaire

import com.fenvalia.centroshealth.api.model.Question

class ReviewQuestionDataProvider(private val question: Question) {

    /**
     * Non-review questions are rejected at construction, so later calls can read reviewProperties
     * without checking it.
     */
    init {
        if (question.reviewProperties == null) {
            throw IllegalArgumentException("$question is not a Review question!")
        }
    }

    fun getNextQuestionIndex(defaultIndex: Int): Int = question.let {
        val properties = it.reviewProperties
        if (it.reviewProperties.hasNoData) {
            getIndexFromReviewProperties(properties.nextQuestionForNoData, defaultIndex)
        } else {
            getIndexFromReviewProperties(properties.nextQuestionForData, defaultIndex)
        }
    }

    private fun getIndexFromReviewProperties(integer: Int?, defaultIndex: Int): Int = integer.let {
        it ?: defaultIndex
    }
}
