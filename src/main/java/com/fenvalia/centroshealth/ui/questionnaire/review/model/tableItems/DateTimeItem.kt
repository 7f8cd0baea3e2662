/*
 * Formats the first answer of a date question for the review table, as date and time, date only or
 * time only, depending on the question's date properties. Construction throws unless the question
 * type is DATE.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum
import com.fenvalia.centroshealth.utils.DateUtils
import java.security.InvalidParameterException

class DateTimeItem(override val question: Question) : TableItem {
    init {
        validateTableItemArguments(question, QuestionTypeEnum.DATE)
    }

    override fun getFormattedData(): String {
        val dateProperties = question.dateProperties
        val answers = question.answers
        val dateAnswer = answers.firstOrNull()

        // Only the first answer is used. With no answers the block is skipped and an empty string
        // is returned, so the throw below can only happen when an answer exists.
        val formattedDate = dateAnswer?.let {
            when {
                // Both flags must be tested before either one alone, or a date-and-time question
                // would fall into the date-only branch.
                dateProperties.shouldShowDate() && dateProperties.shouldShowTime() -> {
                    DateUtils.getReviewScreenDateTime(dateAnswer.date)
                }
                dateProperties.shouldShowDate() -> {
                    DateUtils.getReviewScreenDate(dateAnswer.date)
                }
                dateProperties.shouldShowTime() -> {
                    DateUtils.getReviewScreenTime(dateAnswer.date)
                }
                else -> {
                    throw InvalidParameterException("Question with id ${question.id} has invalid date properties")
                }
            }
        }

        return formattedDate ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DateTimeItem) return false

        if (question != other.question) return false

        return true
    }

    override fun hashCode(): Int {
        return question.hashCode()
    }

    override fun toString(): String {
        return "DateTimeItem(question=$question)"
    }
}
