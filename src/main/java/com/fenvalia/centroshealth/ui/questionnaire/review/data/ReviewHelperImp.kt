/*
 * Builds ReviewData for a review question by combining table rows from ReviewTableProvider with
 * whether the referenced episodic questionnaire is out of its time bounds. getReviewData copies
 * the question and date into a fresh instance, whose provideReviewData zips the two Singles. The
 * referenced questionnaires and the review range come from a ReviewRepresentationProvider that
 * wraps the question. Header text, footer visibility and the creation flag are then derived from
 * whether the table map has entries.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review.data

import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.questionproperty.review.ReviewProperties.ReferencedQuestionnaire
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewData
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewTableRow
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import org.joda.time.DateTime

class ReviewHelperImp constructor(
    private val episodicQuestionnaireProvider: EpisodicQuestionnaireProvider,
    private val reviewTableProvider: ReviewTableProvider
) : ReviewHelper {
    /**
     * These are set by getReviewData before any private method runs. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var reviewQuestion: Question
    private lateinit var reviewRepresentation: ReviewRepresentationProvider
    private lateinit var enteredDate: DateTime

    override fun getReviewData(reviewQuestion: Question, enteredDate: DateTime): Single<ReviewData> {
        this.reviewQuestion = reviewQuestion
        this.enteredDate = enteredDate
        this.reviewRepresentation = ReviewRepresentationProvider(this.reviewQuestion)
        // The work runs on a new instance that holds its own field values. A later call on this
        // object therefore cannot change what a pending Single reads in createReviewData.
        return ReviewHelperImp(episodicQuestionnaireProvider, reviewTableProvider).also {
            it.reviewQuestion = reviewQuestion
            it.enteredDate = enteredDate
            it.reviewRepresentation = ReviewRepresentationProvider(reviewQuestion)
        }.provideReviewData()
    }

    private fun provideReviewData(): Single<ReviewData> {
        // zip emits only when both Singles succeed. An error from the table Single fails the whole
        // result, while the time-bound Single already maps its errors to false.
        return Single.zip(
            getTableData(enteredDate),
            isQuestionnaireOutOfTimeBound(),
            BiFunction { reviewTableRows: Map<ReferencedQuestionnaire, List<ReviewTableRow>>,
                         isQuestionnaireOutOfTimeBound: Boolean ->
                createReviewData(reviewTableRows, isQuestionnaireOutOfTimeBound)
            }
        )
    }

    private fun getTableData(
        date: DateTime
    ): Single<Map<ReferencedQuestionnaire, List<ReviewTableRow>>> {
        val referencedQuestionnaires = reviewRepresentation.getReferencedQuestionnaires()
        val reviewRange = reviewRepresentation.getReviewRange(date)
        return reviewTableProvider.getTableData(date, referencedQuestionnaires, reviewRange)
    }

    private fun isQuestionnaireOutOfTimeBound(): Single<Boolean> {
        val entityId = reviewQuestion.reviewProperties.questionnaireEntityId
        return episodicQuestionnaireProvider.isOutOfTimeBound(entityId)
    }

    private fun createReviewData(
        tableData: Map<ReferencedQuestionnaire, List<ReviewTableRow>>,
        isQuestionnaireOutOfTimeBound: Boolean
    ): ReviewData {
        // An empty map means there is nothing to review. The header then switches to noDataText,
        // or an empty string if that is null, and the table and footer are hidden.
        val hasData = tableData.isNotEmpty()
        return ReviewData(
            questionHeaderText = getQuestionnaireHeaderText(hasData).orEmpty(),
            tableSources = tableData,
            footerText = reviewRepresentation.getReviewFooterText(),
            btnText = reviewRepresentation.getReviewActionText(),
            isFooterTextVisible = isFooterTextVisible(hasData, reviewRepresentation.getReviewFooterText()),
            isTableVisible = hasData,
            isAllowCreation = isAllowCreation(
                isQuestionnaireOutOfTimeBound,
                reviewRepresentation.isAllowCreationActionBtn()
            )
        )
    }

    private fun getQuestionnaireHeaderText(hasData: Boolean): String? {
        return if (hasData) {
            reviewRepresentation.getReviewHeaderText()
        } else {
            reviewRepresentation.getReviewTextIfNothingToReview()
        }
    }

    /**
     * A null allowCreate counts as false. For example, out of bounds false with allowCreate true
     * gives true; every other combination gives false.
     */
    private fun isAllowCreation(
        isQuestionnaireOutOfTimeBound: Boolean, allowCreateBtn: Boolean?
    ) = !isQuestionnaireOutOfTimeBound && allowCreateBtn == true

    /**
     * The footer shows only when the table has rows and footerText is not null.
     */
    private fun isFooterTextVisible(hasData: Boolean, footerText: String?)
            = hasData && footerText != null
}
