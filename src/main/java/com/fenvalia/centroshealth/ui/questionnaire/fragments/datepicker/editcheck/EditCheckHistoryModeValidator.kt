/*
 * Checks the answered date of the current question through EditCheckDateValidator, using data from
 * the question, questionnaire and completion date. Any exception is printed, and the result is
 * then valid with no warnings or errors.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.Questionnaire
import org.joda.time.DateTime

class EditCheckHistoryModeValidator(private val currentQuestion: Question,
                                    private val questionnaire: Questionnaire, private val completionDate: DateTime?) {

    fun validate() =
            try {
                EditCheckDateValidator(completionDate != null)
                        .validate(getSelectedDate(), EditCheckDataProvider(currentQuestion, questionnaire, completionDate))
            } catch (e: Exception) {
                e.printStackTrace()
                ValidationResult(true, emptyList(), emptyList())//fallback
            }

    /**
     * If answers is empty, first() throws, and validate catches it; a null date falls back to the
     * current time.
     */
    private fun getSelectedDate() = currentQuestion.answers.first().date ?: DateTime()
}
