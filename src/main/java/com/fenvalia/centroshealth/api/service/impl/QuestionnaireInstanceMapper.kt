/*
 * Rebuilds a questionnaire's on-screen state from a saved instance by walking its questions in
 * flow order. It marks each visited question as in flow, restores its answers and picks the next
 * index from the branch targets. mapToQuestionnaire hands off to convertToQuestionnaire, which
 * uses getQuestionsInstanceById for the saved data and getAnswersListFromInstance to build
 * non-multi-choice answers. For conditional review questions it also calls reviewQuestionHasData,
 * which waits on a table query. The questionnaire passed in is changed in place and returned.
 * updateQuestionFromQuestionsInstance restores one question's answers without any flow walk.
 */
package com.fenvalia.centroshealth.api.service.impl

import android.text.TextUtils

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.QuestionAnswer
import com.fenvalia.centroshealth.api.model.Questionnaire
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance
import com.fenvalia.centroshealth.api.model.QuestionsInstance
import com.fenvalia.centroshealth.api.service.QuestionnaireManager
import com.fenvalia.centroshealth.enums.QuestionTypeEnum
import com.fenvalia.centroshealth.ui.questionnaire.isMultiCondition
import com.fenvalia.centroshealth.ui.questionnaire.getNextQuestionIndex
import com.fenvalia.centroshealth.ui.questionnaire.fragments.multiselection.NoneOfTheAboveForServerStringProvider
import com.fenvalia.centroshealth.ui.questionnaire.review.data.ReviewRepresentationProvider
import com.fenvalia.centroshealth.ui.questionnaire.review.data.ReviewTableProvider
import com.fenvalia.centroshealth.utils.AppUtils
import com.fenvalia.centroshealth.utils.DateUtils

import java.math.BigDecimal
import java.util.ArrayList

import org.joda.time.DateTime

/**
 * Saved answer value that marks a multi-choice question as in the flow but skipped; it is always
 * compared ignoring case.
 */
private const val ANSWER_SKIPPED = "answerSkippedAndInFlow"

/**
 * Maps the questionnaire instance to get UI questionnaire which can be filled in case
 * of in Progress or Completed questionnaire.
 */
fun QuestionnaireInstance.mapToQuestionnaire(
    noneOfTheAbove: String, questionnaireManager: QuestionnaireManager,
    questionnaire: Questionnaire
): Questionnaire {
    return convertToQuestionnaire(
        noneOfTheAbove,
        questionnaireManager,
        this,
        questionnaire
    )
}

/**
 * Restores a single question's answers and leaves flow targets alone. Multi-choice questions keep
 * their own options and get matching ones marked selected; other types get answers rebuilt from
 * the stored values. The none-of-the-above text here comes from
 * NoneOfTheAboveForServerStringProvider, not from a parameter.
 */
fun updateQuestionFromQuestionsInstance(question: Question, questionsInstance: QuestionsInstance) {
    if (questionsInstance.valueType == QuestionTypeEnum.MULTI_CHOICE.string) {
        val builtInQuestionsAnswers: List<QuestionAnswer> = question.answers
        for (answerInstance in questionsInstance.answersInstance) {
            val answer = answerInstance.value
            if (answer.equals(ANSWER_SKIPPED, true)) {
                question.setIsInFlowAndSkipped(true)
            } else if (answer.equals(
                    NoneOfTheAboveForServerStringProvider.get(),
                    true
                )
            ) {
                question.multiplechoiceProperties.isNoneOfAboveAnswered = true
            } else {
                builtInQuestionsAnswers.forEach {
                    // Option matching is exact, so a value differing only in case stays
                    // unselected.
                    if (it.value == answer) {
                        it.isSelected = true
                    }
                }
            }
        }
        question.answers = builtInQuestionsAnswers
    } else
        question.answers = getAnswersListFromInstance(questionsInstance)
}

private fun Question.isReviewConditional() = this.questionType == QuestionTypeEnum.REVIEW.string && this.isConditional

private fun convertToQuestionnaire(
    noneOfTheAbove: String,
    questionnaireManager: QuestionnaireManager,
    questionnaireInstance: QuestionnaireInstance,
    questionnaire: Questionnaire
): Questionnaire {
    var nextQuestionIndex: String? = null
    var nextConditionalQuestion: String? = null

    var index = 0
    // The index either moves by one or jumps to a parsed target, and the loop stops once it falls
    // outside 0 until size. Questions jumped over are never visited, so their isInFlow flag is not
    // set here.
    while (index in 0 until questionnaire.questions.size) {
        val question = questionnaire.questions[index]
        val questionId = question.id
        val questionsInstance = getQuestionsInstanceById(questionnaireInstance, questionId)

        // The question's default target, which the branches below may replace.
        nextConditionalQuestion = question.nextQuestion
        question.isInFlow = true

        if (question.isReviewConditional()) {
            // With no initialCompletedDate, hasData is false and the no-data target is used.
            val hasData = questionnaireInstance.initialCompletedDate
                ?.let { reviewQuestionHasData(it, question, questionnaireManager) } ?: false
            val nextReviewQuestion = getNextReviewQuestion(hasData, question)
            nextConditionalQuestion = nextReviewQuestion?.toString()
        } else if (questionsInstance != null) {
            question.answers = when {
                questionsInstance.valueType == QuestionTypeEnum.MULTI_CHOICE.string -> {
                    question.answers // Options for multi choice questions
                        .also {
                            // Each saved answer may overwrite nextConditionalQuestion, so the last
                            // matching answer with a target decides the branch.
                            for (answerInstance in questionsInstance.answersInstance) {
                                val answer = answerInstance.value
                                // For the only multi choice question which is part of in flow list
                                if (answer.equals(ANSWER_SKIPPED, true)) {
                                    nextConditionalQuestion = question.nextQuestionForSkipped
                                    question.setIsInFlowAndSkipped(true)
                                } else if (answer.equals(noneOfTheAbove, true)) {
                                    question.multiplechoiceProperties.isNoneOfAboveAnswered = true
                                    // Non-conditional questions send none-of-the-above to the
                                    // ordinary next question.
                                    nextConditionalQuestion = if (question.isConditional) {
                                        question.multiplechoiceProperties.nextQuestionForNoneOfTheAbove
                                    } else {
                                        question.nextQuestion
                                    }
                                } else {
                                    it.forEach { questionAnswer ->
                                        if (questionAnswer.value == answer) {
                                            questionAnswer.isSelected = true
                                            // Options with an empty nextQuestion leave the current
                                            // target unchanged.
                                            if (!TextUtils.isEmpty(questionAnswer.nextQuestion))
                                                nextConditionalQuestion = questionAnswer.nextQuestion
                                        }
                                    }
                                }
                            }
                        }
                }
                // For conditional questions that are not multi-choice, only those with
                // numberProperties compute a target. They use the first saved answer, so at least
                // one must exist. A null result from findNextQuestionInFlow keeps the default
                // nextQuestion.
                question.isConditional -> {
                    getAnswersListFromInstance(questionsInstance) // Options with answer selected
                        .also {
                            if (question.numberProperties != null) {
                                val answer = it[0]
                                answer.isSelected = true
                                val nextQuestionNumber = AppUtils.findNextQuestionInFlow(
                                    question.numberProperties.nextQuestions, answer
                                )
                                if (nextQuestionNumber != null) {
                                    nextConditionalQuestion = nextQuestionNumber.toString()
                                }
                            }
                        }
                }
                else -> {
                    getAnswersListFromInstance(questionsInstance) // Options with answer selected
                        .also {
                            it[0].isSelected = true
                        }
                }
            }
        } else {
            // No saved answers: the question keeps its own answer options
            question.answers = question.answers
        }

        // A multi-condition question's getNextQuestionIndex result replaces any target worked out
        // above.
        nextQuestionIndex = nextConditionalQuestion
        if (question.isMultiCondition()) {
            nextQuestionIndex = question.getNextQuestionIndex()
        }
        // Targets are question indices held as decimal strings. For example, at index 3 an empty
        // target or "4" moves to 4, while "7" jumps straight to 7.
        if (nextQuestionIndex.isNullOrEmpty() || nextQuestionIndex?.toInt() == index + 1) {
            ++index
        } else {
            index = nextQuestionIndex?.toInt()!!
        }
    }

    return questionnaire
}

/**
 * Turns stored answer values into QuestionAnswer objects that are already marked selected, keeping
 * the raw value, date, number and text.
 */
private fun getAnswersListFromInstance(questionsInstance: QuestionsInstance): List<QuestionAnswer> {
    val answerList: MutableList<QuestionAnswer> = ArrayList()

    for (answerInstance in questionsInstance.answersInstance) {
        if (questionsInstance.valueType == QuestionTypeEnum.MULTI_CHOICE.string) {
            for (answer in answerList) {
                if (answer.value == answerInstance.value) {
                    answer.isSelected = true
                    break
                }
            }
        } else {
            val questionAnswer = QuestionAnswer().apply {
                isSelected = true
                answer = answerInstance.value
                value = answerInstance.value
                date = answerInstance.date
                number = answerInstance.number
                text = answerInstance.text
            }

            // For number questions the display answer prefers value over number and formats it
            // with getNumericAnswerFormatted. If both are empty, the raw value is left as the
            // answer.
            if (questionsInstance.valueType == QuestionTypeEnum.NUMBER.string) {
                if (!TextUtils.isEmpty(answerInstance.value)) {
                    questionAnswer.answer = answerInstance.value!!.getNumericAnswerFormatted()
                } else if (!TextUtils.isEmpty(answerInstance.number)) {
                    questionAnswer.answer = answerInstance.number!!.getNumericAnswerFormatted()
                }
            } else if (questionsInstance.valueType == QuestionTypeEnum.DATE.string) {
                // Date answers show the stored date rendered by DateUtils in its server GMT
                // format.
                questionAnswer.answer = DateUtils.getServerFormattedGmtDateTimeString(answerInstance.date)
            }

            answerList.add(questionAnswer)
        }
    }

    return answerList
}

/**
 * Returns the first saved entry whose questionId matches. It returns null when the instance or its
 * list is null or nothing matches.
 */
private fun getQuestionsInstanceById(questionnaireInstance: QuestionnaireInstance?, questionId: String): QuestionsInstance? {
    questionnaireInstance?.let {
        return it.questionsInstance?.firstOrNull { it.questionId == questionId }
    } ?: return null
}

/**
 * Decides whether a review question has data to show. It builds the review range and the
 * referenced questionnaire ids from the initial completion date, then blocks on the table query.
 * It returns true when the resulting map has any entry.
 */
private fun reviewQuestionHasData(
    initialCompletedDate: DateTime,
    question: Question, questionnaireManager: QuestionnaireManager
): Boolean {
    val reviewTableProvider = ReviewTableProvider(questionnaireManager)
    val reviewRepresentationProvider = ReviewRepresentationProvider(question)
    val reviewTableRange = reviewRepresentationProvider.getReviewRange(initialCompletedDate)
    val questionnaireIds = reviewRepresentationProvider.getReferencedQuestionnaires()
    val map =
        reviewTableProvider.getTableData(initialCompletedDate, questionnaireIds, reviewTableRange)
            .blockingGet()
    return !map.isEmpty()
}

/**
 * Chooses the data or no-data target; a null result lets the flow advance by one.
 */
private fun getNextReviewQuestion(hasData: Boolean, question: Question): Int? {
    return if (hasData) {
        question.reviewProperties.nextQuestionForData
    } else {
        question.reviewProperties.nextQuestionForNoData
    }
}

fun String.getNumericAnswerFormatted(): String {
    val answerNumber = this.toDouble()
    return if (answerNumber % 1 == 0.0) {
        answerNumber.toInt().toString()
    } else {
        BigDecimal(answerNumber.toString()).stripTrailingZeros().toPlainString()
    }
}
