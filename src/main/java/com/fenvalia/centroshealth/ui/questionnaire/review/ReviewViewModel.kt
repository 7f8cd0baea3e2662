/*
 * Loads the data for a review question and hands it to the UI in two parts: a ReviewModel in an
 * observable field for the header, footer and button state, and the row tables through tabData.
 * fetchReviewQuestionData must run before onAction, because it sets the lateinit question that
 * onAction reads. Each fetch first resolves the questionnaire date, then asks for review data for
 * that date. A new fetch or onCleared disposes the previous subscription. Errors from either step
 * go to onError.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review

import androidx.databinding.ObservableField
import com.fenvalia.centroshealth.api.model.Question
import com.fenvalia.centroshealth.api.model.questionproperty.review.ReviewProperties
import com.fenvalia.centroshealth.projectcore.BaseViewModel
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils
import com.fenvalia.centroshealth.ui.questionnaire.review.data.QuestionnaireInstanceDateProvider
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewData
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewModel
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewQuestionnaireDateTime
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewTableRow
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class ReviewViewModel(
    private val getReviewData: GetReviewData,
    private val questionnaireInstanceDateProvider: QuestionnaireInstanceDateProvider,
) : BaseViewModel() {

    /**
     * Emits the tables keyed by referenced questionnaire, once per successful fetch, after
     * hasNoData has been updated.
     */
    val tabData = PublishSubject.create<Map<ReviewProperties.ReferencedQuestionnaire, List<ReviewTableRow>>>()
    val onError = PublishSubject.create<Throwable>()
    val onCreateQuestionnaire = PublishSubject.create<String>()

    val reviewModel: ObservableField<ReviewModel> = ObservableField()

    private lateinit var reviewQuestion: Question

    private var fetchDisposable: Disposable? = null

    fun fetchReviewQuestionData(reviewQuestion: Question, questionnaireEntityId: String?) {
        this.reviewQuestion = reviewQuestion
        // Disposing first means a late result for an earlier question cannot overwrite the result
        // for this one.
        fetchDisposable?.dispose()
        fetchDisposable = questionnaireInstanceDateProvider.provideDate(questionnaireEntityId)
            .flatMap { reviewQuestionnaireDateTime ->
                getReviewData.execute(GetReviewData.Params(reviewQuestion, reviewQuestionnaireDateTime.initialCompletedDate))
                    .doOnSuccess { updateReviewViewModel(it, reviewQuestionnaireDateTime) }
            }
            .compose(RxConcurrencyUtils.applySingleIoMain())
            .doOnSuccess { reviewData -> reviewQuestion.reviewProperties.hasNoData = !reviewData.isContainsTableItems() }
            .subscribe({ updateModel(it) }, { onError.onNext(it) })
    }

    override fun onCleared() {
        fetchDisposable?.dispose()
        super.onCleared()
    }

    fun onAction() {
        // Emits the referenced questionnaire id, and throws if called before any fetch has set
        // reviewQuestion.
        onCreateQuestionnaire.onNext(reviewQuestion.reviewProperties.questionnaireEntityId)
    }

    fun updateReviewViewModel(reviewData: ReviewData, reviewQuestionnaireDateTime: ReviewQuestionnaireDateTime) {
        reviewModel.set(createReviewModel(reviewData, reviewQuestionnaireDateTime.isFromHistory))
    }

    private fun updateModel(reviewData: ReviewData) {
        tabData.onNext(reviewData.tableSources)
    }

    private fun createReviewModel(reviewData: ReviewData, isFromHistory: Boolean): ReviewModel {
        val questionText = reviewData.questionHeaderText
        val footerText = reviewData.footerText
        val btnText = reviewData.btnText
        val isFooterTextVisible = reviewData.isFooterTextVisible
        val isTableVisible = reviewData.isTableVisible
        val allowCreation = reviewData.isAllowCreation
        return ReviewModel(
            questionText,
            footerText,
            btnText,
            isFooterTextVisible,
            isTableVisible,
            isFromHistory,
            allowCreation
        )
    }
}
