/*
 * Shows a YES_NO question in the review table as the text of its first selected answer, or an
 * empty string when none is selected. Later selections are ignored.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum

class YesNoItem(override val question: Question): TableItem {
    init {
        validateTableItemArguments(question, QuestionTypeEnum.YES_NO)
    }

    override fun getFormattedData(): String {
        val answers = question.answers
        answers.forEach { answer ->
            val selected = answer.isSelected

            if (selected) {
                return answer.answer
            }
        }
        return ""
    }
}
