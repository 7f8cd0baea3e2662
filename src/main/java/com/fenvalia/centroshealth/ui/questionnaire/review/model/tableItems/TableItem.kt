/*
 * Defines a review-table row: each item wraps one question and renders it as a string.
 * Implementations call the shared type check from their constructors to reject mismatched
 * questions.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum
import java.security.InvalidParameterException

interface TableItem {
    val question: Question

    fun getFormattedData(): String

    fun validateTableItemArguments(question: Question, expectedQuestionType: QuestionTypeEnum) {
        if (QuestionTypeEnum.getEnum(question.questionType) != expectedQuestionType) {
            throw InvalidParameterException("Question with id ${question.id} has invalid type ${question.questionType}")
        }
    }
}
