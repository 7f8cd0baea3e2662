/*
 * Shows an NRS question in the review table as its first answer's value, or empty when unanswered.
 * Construction throws InvalidParameterException for other types, and equality and hash depend only
 * on the question.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum

class NumericRatingScaleItem(override val question: Question) : TableItem {

    init {
        validateTableItemArguments(question, QuestionTypeEnum.NRS)
    }

    override fun getFormattedData(): String {
        val answers = question.answers
        // Any later answers in the list are ignored.
        val selectedAnswer = answers.firstOrNull()?.answer

        return selectedAnswer ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NumericRatingScaleItem) return false

        if (question != other.question) return false

        return true
    }

    override fun hashCode(): Int {
        return question.hashCode()
    }

    override fun toString(): String {
        return "NumericRatingScaleItem(question=$question)"
    }
}
