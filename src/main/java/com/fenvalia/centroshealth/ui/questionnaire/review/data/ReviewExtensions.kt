/*
 * Decides whether a review table row has content by checking each item's question for a selected
 * answer or an answered multi-choice "none of the above".
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewTableRow
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.HeaderItem

// A header item, a selected answer or an answered "none of the above" makes the row non-empty
fun ReviewTableRow.isRowNotEmpty(): Boolean {
    // The fold starts at false, so an empty rowItems list returns false. Once one item matches, ||
    // skips the checks for the remaining items.
    return rowItems.fold(false) { isNotEmpty, item ->
        isNotEmpty || (item is HeaderItem || (item.question.answers.any { it.isSelected }
                || isMultiChoiceNoneOfAboveAnswered(item.question)))
    }
}

/**
 * A null questionType gives false before getEnum runs, and multiplechoiceProperties is read only
 * for MULTI_CHOICE questions.
 */
private fun isMultiChoiceNoneOfAboveAnswered(question: Question): Boolean {
    return question.questionType != null
            && QuestionTypeEnum.getEnum(question.questionType) == QuestionTypeEnum.MULTI_CHOICE
            && question.multiplechoiceProperties.isNoneOfAboveAnswered
}
