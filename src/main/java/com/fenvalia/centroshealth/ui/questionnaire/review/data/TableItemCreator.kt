/*
 * Picks the review-table cell type for one questionnaire question, based on its question type
 * code, and builds that cell from the question.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.enums.QuestionTypeEnum
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.DateTimeItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.MultipleChoiceItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.NumericEntryItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.NumericRatingScaleItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.SlidingScaleItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.TableItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.TextEntryItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.VASItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.YesNoItem

object TableItemCreator {
    /**
     * The raw questionType is first turned into an enum by QuestionTypeEnum.getEnum, and that
     * value picks one of eight item classes. Any other resolved value reaches the else branch and
     * throws UnsupportedOperationException with the raw type in its message. So one unhandled
     * question type stops the whole review table from being built; that question is not skipped.
     */
    internal fun create(question: Question): TableItem = when (QuestionTypeEnum.getEnum(question.questionType)) {
        QuestionTypeEnum.MULTI_CHOICE -> MultipleChoiceItem(question)
        QuestionTypeEnum.YES_NO -> YesNoItem(question)
        QuestionTypeEnum.DATE -> DateTimeItem(question)
        QuestionTypeEnum.NUMBER -> NumericEntryItem(question)
        QuestionTypeEnum.TEXT -> TextEntryItem(question)
        QuestionTypeEnum.SLIDER -> SlidingScaleItem(question)
        QuestionTypeEnum.VERTICALVAS -> VASItem(question)
        QuestionTypeEnum.NRS -> NumericRatingScaleItem(question)
        else -> throw UnsupportedOperationException("Question type: " + question.questionType + " is not supported")
    }
}
