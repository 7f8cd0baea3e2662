/*
 * Shows a TEXT question's first answer text in the review table, shortened when longer than 100
 * characters.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum

class TextEntryItem(override val question: Question): TableItem {
    init {
        validateTableItemArguments(question, QuestionTypeEnum.TEXT)
    }

    override fun getFormattedData(): String {
        val answers = question.answers
        val answer = answers.firstOrNull()
        val text = answer?.text ?.let {
            // Text of exactly 100 characters stays whole. A 150-character answer becomes its first
            // 100 characters plus three dots, 103 in all.
            if (it.length > 100) {
                it.substring(0, 100) + "..."
            } else {
                it
            }
        }
        return text ?: ""
    }
}
