/*
 * Builds review tables from questionnaire history. For each referenced questionnaire it takes the
 * completed instances of every definition with that entity id. It keeps those completed before the
 * current instance and inside the optional range bound, sorts them by first completion date and
 * keeps the last few. Each instance is then turned into a row aligned to the configured columns,
 * with a header row added first. QuestionnaireManager is the only data source, and calls run one
 * referenced questionnaire at a time.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data

import androidx.annotation.VisibleForTesting
import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.Questionnaire
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance
import com.fenvalia.centroshealth.api.model.questionproperty.review.ReviewProperties
import com.fenvalia.centroshealth.api.model.questionproperty.review.ReviewPropertiesQuestions
import com.fenvalia.centroshealth.api.service.QuestionnaireManager
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewQuestionnaireInstance
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewTableRange
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewTableRow
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.HeaderItem
import com.fenvalia.centroshealth.ui.questionnaire.review.model.tableItems.TableItem
import io.reactivex.Observable
import io.reactivex.Single
import org.joda.time.DateTime

class ReviewTableProvider(private val questionnaireManager: QuestionnaireManager) {

    fun getTableData(
        dateTime: DateTime,
        referencedQuestionnaires: List<ReviewProperties.ReferencedQuestionnaire>,
        range: ReviewTableRange
    ): Single<Map<ReviewProperties.ReferencedQuestionnaire, List<ReviewTableRow>>> {
        // concatMapSingle handles referenced questionnaires one after another. The size check
        // drops any table left with fewer than two rows, which is a header and nothing else. toMap
        // overwrites, so a duplicated referenced questionnaire keeps its last table.
        return Observable.fromIterable(referencedQuestionnaires)
            .concatMapSingle { referencedQuestionnaire ->
                getTableData(dateTime, referencedQuestionnaire, range)
                    .map { referencedQuestionnaire to it }
            }
            .filter { (_, tableData) -> tableData.size > 1 }
            .toMap({ it.first }, { it.second }, { mutableMapOf<ReviewProperties.ReferencedQuestionnaire, List<ReviewTableRow>>() })
    }

    private fun getTableData(
        currentInstanceCompletionTime: DateTime,
        questionnaire: ReviewProperties.ReferencedQuestionnaire,
        range: ReviewTableRange
    ): Single<List<ReviewTableRow>> {
        // Several definitions can share one entity id; all of them are passed on, so instances of
        // each feed the same table.
        return Observable.fromIterable(questionnaireManager.getAllQuestionnaireDefinitions())
            .filter { it.entityId == questionnaire.questionnaireEntityId }
            .toList()
            .flatMap { getReviewTableRows(currentInstanceCompletionTime, questionnaire, range, it) }
    }

    /**
     * flatMap merges instances from all definitions in no fixed order. Sorting must therefore come
     * before the limit, so that takeLast keeps the latest completions and not an arbitrary tail.
     */
    private fun getReviewTableRows(
        currentInstanceCompletionTime: DateTime,
        questionnaire: ReviewProperties.ReferencedQuestionnaire,
        range: ReviewTableRange,
        questionnaireDefinitions: MutableList<Questionnaire>
    ) = Observable.fromIterable(questionnaireDefinitions)
        .flatMap { definition ->
            questionnaireManager.getQuestionnaireInstancesWithCompletedDate(definition.id)
                .flattenAsObservable { it }
                .filter { filterInstance(it, currentInstanceCompletionTime, range.dataRange) }
                .map { ReviewQuestionnaireInstance.create(definition, it) }
        }
        .toList()
        .map { sortInstancesByCompletedDate(it) }
        .map { limitByPreviousRange(range.limit, it) }
        .map { createReviewTableData(questionnaire.questions, it) }

    @VisibleForTesting
    internal fun sortInstancesByCompletedDate(it: MutableList<ReviewQuestionnaireInstance>) =
        it.sortedBy { it.initialCompletedDate }

    @VisibleForTesting
    internal fun filterInstance(
        questionnaireInstance: QuestionnaireInstance,
        currentInstanceCompletionTime: DateTime,
        maxRangeDateTime: DateTime?
    ): Boolean {
        // Both comparisons are strict. For example, with the current completion at t=10 and the
        // bound at t=3, an instance at t=5 passes. Instances at t=10, t=12 or t=3 fail. With a
        // null bound, only the first check applies.
        return isInstanceAfterCompletionTime(
            questionnaireInstance,
            currentInstanceCompletionTime
        ) &&
                isInstanceBeforeDateRange(questionnaireInstance, maxRangeDateTime)
    }

    private fun isInstanceAfterCompletionTime(
        questionnaireInstance: QuestionnaireInstance,
        currentInstanceCompletionTime: DateTime
    ): Boolean {
        return currentInstanceCompletionTime.isAfter(
            questionnaireInstance.initialCompletedDate
        )
    }

    private fun isInstanceBeforeDateRange(
        questionnaireInstance: QuestionnaireInstance,
        maxRangeDateTime: DateTime?
    ): Boolean {
        // Passes only when the instance was first completed strictly after maxRangeDateTime; a
        // null bound lets every instance through.
        return maxRangeDateTime?.isBefore(
            questionnaireInstance.initialCompletedDate
        ) ?: true
    }

    // A limit of 0 keeps all instances
    private fun limitByPreviousRange(
        limit: Int,
        instances: List<ReviewQuestionnaireInstance>
    ) = if (limit != 0) {
        // Example: with limit 3 and five sorted instances, the last three, the most recent, are
        // kept. A negative limit makes takeLast throw IllegalArgumentException.
        instances.takeLast(limit)
    } else {
        instances
    }

    private fun createReviewTableData(
        staticQuestions: List<ReviewPropertiesQuestions>,
        listOfQuestionnaireData: List<ReviewQuestionnaireInstance>
    ): List<ReviewTableRow> {
        val tableData = mutableListOf<ReviewTableRow>()
        tableData.add(getHeaderItem(staticQuestions))

        listOfQuestionnaireData.forEach {
            // Each instance yields one row whose cells line up with staticQuestions by position.
            tableData.add(ReviewTableRow(createRowItems(staticQuestions, it.questions).asNotNull()))
        }

        return tableData.filter { it.isRowNotEmpty() }
    }

    private fun createRowItems(
        staticQuestions: List<ReviewPropertiesQuestions>,
        questionnaireQuestions: List<Question>
    ): Array<TableItem?> {
        val rowItems = arrayOfNulls<TableItem>(staticQuestions.size)

        questionnaireQuestions.forEach { questionnaireQuestion ->
            val questionStableId = questionnaireQuestion.stableId
            // -1 means the answered question is not a configured column, so it is skipped. If two
            // answers share a stableId, the later one wins. If two columns share one, only the
            // first column is filled.
            val index = findIndexForQuestion(staticQuestions, questionStableId)
            if (index != -1) {
                rowItems[index] = TableItemCreator.create(questionnaireQuestion)
            }
        }

        // One shared placeholder, formatted as an empty string, fills every cell with no matching
        // answer.
        val emptyItem = object : TableItem {
            override val question = Question()
            override fun getFormattedData() = ""
        }

        // Filling every gap is what lets asNotNull succeed on the caller's side.
        for (i in rowItems.indices) {
            if (rowItems[i] == null) {
                rowItems[i] = emptyItem
            }
        }
        return rowItems
    }

    private fun getHeaderItem(staticQuestions: List<ReviewPropertiesQuestions>): ReviewTableRow {
        val headerItems = arrayOfNulls<TableItem>(staticQuestions.size)

        staticQuestions.forEachIndexed { index, reviewProperties ->
            val question = Question()
            val data = reviewProperties.columnHeaderText
            // Header cells carry a blank Question and the column's header text.
            headerItems[index] = HeaderItem(question, data)
        }

        return ReviewTableRow(headerItems.asNotNull())
    }

    private fun findIndexForQuestion(
        staticQuestions: List<ReviewPropertiesQuestions>,
        stableId: String
    ) = staticQuestions.indexOfFirst { it.stableId == stableId }

    @Suppress("UNCHECKED_CAST")
    private fun <T> Array<T?>.asNotNull(): Array<T> {
        // The cast is unchecked at runtime, so this check is what stops nulls reaching the row; it
        // throws IllegalStateException if any slot is still null.
        check(!any { it == null }) { "Cannot cast an array that contains null" }
        return this as Array<T>
    }
}
