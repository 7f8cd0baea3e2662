/*
 * Shows a NUMBER question in the review table as the text of its first answer, or an empty string
 * when there are no answers. Any other question type makes construction throw.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum

class NumericEntryItem(override val question: Question): TableItem {
    /**
     * Runs before the item can be used, so a wrongly typed question never yields an instance.
     */
    init {
        validateTableItemArguments(question, QuestionTypeEnum.NUMBER)
    }

    override fun getFormattedData(): String {
        val answers = question.answers
        val answer = answers.firstOrNull()?.answer
        return answer ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NumericEntryItem) return false

        if (question != other.question) return false

        return true
    }

    override fun hashCode(): Int {
        return question.hashCode()
    }

    override fun toString(): String {
        return "NumericEntryItem(question=$question)"
    }
}
