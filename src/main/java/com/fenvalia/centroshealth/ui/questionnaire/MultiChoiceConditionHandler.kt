/*
 * Extensions on Question that detect a conditional multi-select question with more than one
 * selected answer, and that pick the next question from the selected answers.
 */
package com.fenvalia.centroshealth.ui.questionnaire

import com.fenvalia.centroshealth.api.model.Question

/**
 * The comparator sorts answers that have a dependent question toward the front, and the first
 * one's nextQuestion is returned. If no answer is selected, first() throws NoSuchElementException.
 */
fun Question.getNextQuestionIndex(): String = answers
  .filter { it.isSelected }
  .sortedWith(Comparator { a1, a2 ->
    when {
      a1.hasDependentQuestion() && !a2.hasDependentQuestion() -> -1
      !a1.hasDependentQuestion() && !a2.hasDependentQuestion() -> 0
      else -> 1
    }
  })
  .first().nextQuestion

fun Question.isMultiCondition() = isConditional && isMultipleSelect() && isMultiAnswersSelected()

private fun Question.isMultipleSelect(): Boolean = multiplechoiceProperties?.isMultiSelect ?: false

private fun Question.isMultiAnswersSelected(): Boolean = answers.filter { it.isSelected }.size > 1
