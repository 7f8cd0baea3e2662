/*
 * Shows a SLIDER question in the review table as the value of its first answer, or an empty string
 * if it has none. Equality and hash depend only on the question.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum

class SlidingScaleItem(override val question: Question): TableItem {
    /**
     * Throws InvalidParameterException from the constructor when the question type is not SLIDER.
     */
    init {
        validateTableItemArguments(question, QuestionTypeEnum.SLIDER)
    }

    override fun getFormattedData(): String {
        val answers = question.answers
        val selectedAnswer = answers.firstOrNull()?.answer

        return selectedAnswer ?: ""
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SlidingScaleItem) return false

        if (question != other.question) return false

        return true
    }

    override fun hashCode(): Int {
        return question.hashCode()
    }

    override fun toString(): String {
        return "SlidingScaleItem(question=$question)"
    }
}
