/*
 * Shows a VERTICALVAS question in the review table as its first answer's value, or an empty string
 * when unanswered. Other question types make construction throw.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum

class VASItem(override val question: Question): TableItem {
    init {
        validateTableItemArguments(question, QuestionTypeEnum.VERTICALVAS)
    }

    override fun getFormattedData(): String {
        val answers = question.answers
        val selectedAnswer = answers.firstOrNull()?.answer

        return selectedAnswer ?: ""
    }
}
