/*
 * Gives the date validator what it needs about one date question: its edit checks, its
 * DateQuestionType, other questions of the questionnaire, and an optional completion date.
 * Construction checks that the question really is a date question.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.Questionnaire
import com.fenvalia.centroshealth.enums.QuestionTypeEnum

import org.joda.time.DateTime

internal class EditCheckDataProvider(
    private val question: Question,
    private val questionnaire: Questionnaire,
    internal val completionDate: DateTime?
) {

    init {
        // Runs at construction, so a non-date question fails with InstantiationError before any
        // getter can be used.
        this.validate()
    }

    internal fun getEditChecks() = question.dateProperties?.editChecks

    internal fun getQuestionType(): DateQuestionType {
        return getQuestionType(question)
    }

    internal fun getQuestionType(question: Question): DateQuestionType {
        val property = question.dateProperties
        return when {
            // Throws if the question has no dateProperties. When neither flag is true it falls
            // back to DATETIME.
            property!!.shouldShowDate() == true && property.shouldShowTime() == true ->
                DateQuestionType.DATETIME
            property.shouldShowDate() == true ->
                DateQuestionType.DATE
            property.shouldShowTime() == true ->
                DateQuestionType.TIME
            else ->
                DateQuestionType.DATETIME
        }
    }

    /**
     * The id is used directly as the key into questionnaire.questions.
     */
    internal fun getRelatedQuestion(id: Int) = questionnaire.questions[id]

    private fun validate() {
        val qte = QuestionTypeEnum.getEnum(question.questionType)
        if (qte != QuestionTypeEnum.DATE) {
            throw InstantiationError("Only questions with type Date allowed. Current question has type $qte")
        }
    }
}
