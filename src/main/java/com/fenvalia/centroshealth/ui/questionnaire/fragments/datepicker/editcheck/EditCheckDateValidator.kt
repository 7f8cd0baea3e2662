/*
 * Checks a selected date against each edit check of a date question and collects the messages of
 * the ones that fail. Each check compares the date to a base time, taken either from the current
 * time (or the completion date in history mode) or from the first answer of another question,
 * optionally shifted by an offset. Both sides are rounded by the question type first, so the
 * comparison ignores finer units.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.QuestionAnswer
import com.fenvalia.centroshealth.api.model.questionproperty.Comparator
import com.fenvalia.centroshealth.api.model.questionproperty.EditCheck
import com.fenvalia.centroshealth.api.utils.Operation
import com.fenvalia.centroshealth.utils.DateUtils

import java.util.Calendar
import java.util.Locale

import org.joda.time.DateTime

internal class EditCheckDateValidator(
    private val useCompletionDate: Boolean
) : EditCheckValidator {

    /**
     * Set at the start of every validate call, and all helpers read it, so they may only run
     * inside validate.
     */
    private lateinit var editCheckDataProvider: EditCheckDataProvider

    override fun validate(
        selectedDate: DateTime,
        editCheckDataProvider: EditCheckDataProvider
    ): ValidationResult {
        this.editCheckDataProvider = editCheckDataProvider
        val editChecks = editCheckDataProvider.getEditChecks()
        val warnings = listOf<String>()
        val errors = listOf<String>()
        val result = ValidationResult(true, warnings, errors)

        // Without edit checks the result is valid with empty message lists.
        if (editChecks == null)
            return result

        val preventCompletionMessages = arrayListOf<String>()
        val allMessages = arrayListOf<String>()
        var valid = true

        // Any failing check makes the result invalid. Its message goes to one of two lists
        // depending on preventCompletion.
        editChecks.forEach {
            try {
                val editCheckValid = validateCheck(it, selectedDate)
                if (!editCheckValid) {
                    valid = false
                    handleInvalidCheck(it, allMessages, preventCompletionMessages)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        // allMessages is passed as the second argument and preventCompletionMessages as the third.
        return ValidationResult(valid, allMessages, preventCompletionMessages)
    }

    private fun handleInvalidCheck(
        editCheck: EditCheck,
        allMessages: MutableList<String>,
        preventCompletionMessages: MutableList<String>
    ) {
        // A null preventCompletion counts as false, so the message is non-blocking.
        if (editCheck.preventCompletion == true) {
            preventCompletionMessages.add(editCheck.message)
        } else {
            allMessages.add(editCheck.message)
        }
    }

    private fun validateCheck(check: EditCheck, time: DateTime): Boolean {
        val cp = check.comparator

        // Either flag makes the base come from "now". Otherwise the comparator must name another
        // question.
        val baseTime = if (cp.useCurrentTime == true || cp.useCurrentDate == true) {
            getBasedTimeFromCurrentTime(cp)
        } else {
            val baseQuestion = editCheckDataProvider.getRelatedQuestion(getBaseQuestion(cp))
            getBaseTimeFromQuestion(baseQuestion, cp)
        }

        // The selected date is rounded the same way as the base, so a DATE question compares whole
        // days.
        val actualDate = alignDate(time, cp, editCheckDataProvider.getQuestionType())

        // The operation string is upper-cased with Locale.ROOT and looked up as an Operation
        // constant, which then compares selected against base.
        return Operation
            .valueOf(check.operation.toUpperCase(Locale.ROOT))
            .evaluate(actualDate, baseTime)
    }

    private fun getBaseQuestion(cp: Comparator): Int {
        return cp.question ?: throw IllegalStateException("Comparator contains no questions")
    }

    private fun getBasedTimeFromCurrentTime(cp: Comparator): DateTime {
        // In history mode the recorded completion date replaces the current time, and it must be
        // present.
        val initialDate = if (useCompletionDate) {
            editCheckDataProvider.completionDate
                ?: throw IllegalStateException("We in history mode. But have no completion date")
        } else {
            DateTime()
        }
        return applyOffset(
            cp = cp,
            time = alignDate(initialDate, cp, editCheckDataProvider.getQuestionType())
        )
    }

    /**
     * useCurrentDate overrides the question type and always rounds to the day.
     */
    private fun alignDate(time: DateTime, cp: Comparator, type: DateQuestionType): DateTime {
        return if (cp.useCurrentDate == true)
            DateUtils.roundToDay(time)
        else
            alignDateWithQuestionType(time, type)
    }

    private fun alignDateWithQuestionType(time: DateTime, type: DateQuestionType): DateTime {
        return when (type) {
            DateQuestionType.DATETIME -> DateUtils.roundToMinutes(time)
            DateQuestionType.DATE -> DateUtils.roundToDay(time)
            DateQuestionType.TIME -> DateUtils.getTimeOnly(time)
        }
    }

    /**
     * Only the first answer of the related question is used. It is rounded by that question's own
     * type before the offset step rounds it again by the current question's type.
     */
    private fun getBaseTimeFromQuestion(question: Question, cp: Comparator): DateTime {
        val answers: List<QuestionAnswer> = question.answers
        if (answers.isEmpty()) {
            throw IllegalStateException("Question $question have no answers")
        }
        val time: DateTime = answers.first().date
        return applyOffset(
            cp = cp,
            time = alignDateWithQuestionType(time, editCheckDataProvider.getQuestionType(question))
        )
    }

    /**
     * With no offsetTimeScale the rounded time is returned as is. Otherwise the scale name,
     * upper-cased, picks an OffsetScale whose value is used as the Calendar field, and offsetTime
     * (0 when null) is added to it.
     */
    private fun applyOffset(cp: Comparator, time: DateTime): DateTime {
        val alignedTime = alignDateWithQuestionType(time, editCheckDataProvider.getQuestionType())
        return cp
            .offsetTimeScale
            ?.let {
                // Calendar.getInstance uses the device's default time zone for the addition.
                Calendar.getInstance().apply {
                    this.time = alignedTime.toDate()
                    this.add(
                        OffsetScale
                            .valueOf(it.toUpperCase(Locale.ROOT))
                            .value,
                        cp.offsetTime ?: 0
                    )
                }.time.let {
                    DateTime(it)
                }
            } ?: alignedTime
    }
}
