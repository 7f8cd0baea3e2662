/*
 * Shows a multiple-choice question in the review table as its selected answers, one per line.
 * Construction throws unless the question type is MULTI_CHOICE, and equality follows the question
 * alone.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum

class MultipleChoiceItem(override val question: Question): TableItem {
    init {
        validateTableItemArguments(question, QuestionTypeEnum.MULTI_CHOICE)
    }

    override fun getFormattedData(): String {
        val answers = question.answers
        var formattedData = ""
        for (answer in answers) {
            if (answer.isSelected) {
                // A newline goes only before the second and later picks. Answers A selected, B
                // not, C selected give A, a newline, then C. With nothing selected the result is
                // an empty string.
                if (formattedData.isNotEmpty()) {
                    formattedData += "\n"
                }
                formattedData += answer.answer
            }
        }

        return formattedData
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultipleChoiceItem) return false

        if (question != other.question) return false

        return true
    }

    override fun hashCode(): Int {
        return question.hashCode()
    }

    override fun toString(): String {
        return "MultipleChoiceItem(question=$question)"
    }
}
