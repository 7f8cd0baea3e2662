/*
 * Builds a review snapshot of one completed questionnaire: its first completion time plus copies
 * of the answered definition questions, each filled in from its recorded answer. Only the
 * companion create function does this joining.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.model

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.Questionnaire
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance
import com.fenvalia.centroshealth.api.service.impl.updateQuestionFromQuestionsInstance
import org.joda.time.DateTime

class ReviewQuestionnaireInstance(val initialCompletedDate: DateTime, val questions: List<Question>){
    companion object {
        fun create(questionnaireDefinition: Questionnaire, questionnaireInstance: QuestionnaireInstance): ReviewQuestionnaireInstance  {
            val list = ArrayList<Question>()
            // Output order follows questionsInstance, not the definition; an answer whose
            // questionId matches no definition question is dropped.
            questionnaireInstance.questionsInstance.forEach { questionInstance ->
                val question = questionnaireDefinition.questions.firstOrNull {
                    // firstOrNull takes the earliest match, so a duplicated id in the definition
                    // always resolves to its first question.
                    it.id == questionInstance.questionId
                }?.copy()
                if (question != null) {
                    // The update is applied to the copy, not to the element held in the
                    // definition's question list.
                    updateQuestionFromQuestionsInstance(question, questionInstance)
                    list.add(question)
                }
            }
            return ReviewQuestionnaireInstance(questionnaireInstance.initialCompletedDate, list)
        }
    }
}
