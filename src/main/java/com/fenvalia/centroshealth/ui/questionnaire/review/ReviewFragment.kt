/*
 * Shows the review table for the current question. On every resume it disables Next and asks
 * ReviewViewModel for data; the subscriptions made in onCreateView fill the adapter or show an
 * error dialog, and both re-enable Next. The view model can ask to open a referenced
 * questionnaire. That starts QuestionnaireActivity for a result and unregisters the host from
 * event changes; when the result comes back, the host is registered again and the data is fetched
 * again. Event code 17 finishes the host. Dagger injection in onAttach must come before the view
 * model is built.
 */
package com.fenvalia.centroshealth.ui.questionnaire.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenvalia.centroshealth.CentrosHealth
import com.fenvalia.centroshealth.databinding.FragmentQuestionnaireReviewBinding
import com.fenvalia.centroshealth.state.EventChangeListener
import com.fenvalia.centroshealth.state.EventState
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireFragment
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireHelper
import com.fenvalia.centroshealth.ui.questionnaire.review.adapter.DividerItemDecoration
import com.fenvalia.centroshealth.ui.questionnaire.review.adapter.ReviewTableAdapter
import com.fenvalia.centroshealth.api.model.questionproperty.review.ReviewProperties
import com.fenvalia.centroshealth.ui.questionnaire.review.model.ReviewTableRow
import com.fenvalia.earlylook.R
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class ReviewFragment : QuestionnaireFragment(), HasAndroidInjector, EventChangeListener {
    /**
     * Both are lateinit and are set in onCreateView; using them before that throws.
     */
    private lateinit var reviewViewModel: ReviewViewModel
    private lateinit var binding: FragmentQuestionnaireReviewBinding
    @Inject
    lateinit var factory: ViewModelProvider.Factory
    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Set only by newInstance; it may be null and goes to the view model as it is.
     */
    private var questionnaireInstanceId: String? = null
    private val adapter = ReviewTableAdapter()

    companion object {

        fun newInstance(questionnaireHelper: QuestionnaireHelper, questionnaireInstanceId: String?): ReviewFragment {
            val fr = ReviewFragment()
            fr.apply {
                this.questionnaireHelper = questionnaireHelper
                this.questionnaireInstanceId = questionnaireInstanceId
            }
            return fr
        }
    }

    override fun onAttach(context: Context) {
        // Injecting first means factory is set before onCreateView asks ViewModelProviders for the
        // view model.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_questionnaire_review, container, false)
        // Scoped to this fragment, so the same view model survives a configuration change.
        reviewViewModel = getViewModel()
        binding.viewModel = reviewViewModel
        binding.adapter = adapter
        binding.reviewTableView.addItemDecoration(DividerItemDecoration(resources))
        // Subscribes only after binding is set up, so results never arrive before the adapter is
        // bound.
        subscribeToViewModel()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Next stays disabled until setTableData or showError enables it again.
        questionnaireActivity?.allowFinish = false
        updateNavigation()
        questionnaireActivity?.setNextBtnClickableState(false)
        // Fetching on every resume refreshes the table after returning from another screen.
        fetchReviewQuestionData()
    }

    private fun fetchReviewQuestionData() {
        val reviewQuestion = questionnaireHelper.getCurrentQuestion()
        reviewViewModel.fetchReviewQuestionData(reviewQuestion, questionnaireInstanceId)
    }

    override fun onStateChange(state: EventState, eventCode: Int, message: String) {
        when (eventCode) {
            // All other event codes are ignored.
            17 -> {
                // Logs the cancel tap, finishes the host and sets isInitial to true.
                questionnaireActivity?.createTapEvent("Answer - Cancel")
                eventFinish()
                isInitial = true
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun androidInjector(): AndroidInjector<Any> {
        // The cast is unchecked because generic type arguments are erased at runtime.
        return childFragmentInjector as AndroidInjector<Any>
    }

    private fun subscribeToViewModel() {
        // Each subscription goes to addDisposable so that it can be disposed together with the
        // others.
        addDisposable(reviewViewModel.tabData.subscribe { setTableData(it) })
        addDisposable(reviewViewModel.onError.subscribe { showError() })
        addDisposable(reviewViewModel.onCreateQuestionnaire.subscribe { createEpisodicQuestionnaire(it) })
    }

    /**
     * Rows arrive grouped by referenced questionnaire and go to the adapter in that form.
     */
    fun setTableData(data: Map<ReviewProperties.ReferencedQuestionnaire, List<ReviewTableRow>>) {
        adapter.notifyDataSetChanged(data)
        questionnaireActivity?.setNextBtnClickableState(true)
    }

    private fun showError() {
        questionnaireActivity?.setNextBtnClickableState(true)
        showErrorDialog(getString(R.string.something_went_wrong))
    }

    private fun eventFinish() {
        updateNavigation()
        questionnaireActivity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getViewModel(): ReviewViewModel {
        return ViewModelProviders.of(this, factory).get(ReviewViewModel::class.java)
    }

    fun createEpisodicQuestionnaire(referencedId: String) {
        questionnaireActivity?.let {
            // The host stops receiving event changes while the child questionnaire runs;
            // onActivityResult registers it again.
            CentrosHealth.getEventChangeManager().unRegisterListener(it)
            val intent = Intent(it, QuestionnaireActivity::class.java)
            intent.putExtra("questionnaireId", referencedId)
            intent.putExtra("episodicQuestionnaire", true)
            intent.putExtra("timelineEpisodicQuestionnaire", false)
            intent.putExtra("ReviewScreen", true)
            // Request code 1 is the value that onActivityResult checks for.
            startActivityForResult(intent, 1);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every result code, including a cancel, so the host is always registered again
        // and the data fetched again.
        if (requestCode == 1) {
            questionnaireActivity?.let {
                CentrosHealth.getEventChangeManager().registerListener(it)
            }
            fetchReviewQuestionData()
        }
    }
}
