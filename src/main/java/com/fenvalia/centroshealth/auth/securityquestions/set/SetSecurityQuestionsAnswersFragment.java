/*
 * Shows the screen where the user picks security questions and types answers for the challenge
 * passed in as an argument. onCreateView hands the challenge to the view model, sets up the list
 * and subscribes to the view model's streams. onViewCreated then asks for the questions, which
 * reach the list adapter through onSecurityQuestionsFetched. Edits flow back through the adapter's
 * listener to the view model, which turns the OK button on or off.
 */
package com.fenvalia.centroshealth.auth.securityquestions.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.fenvalia.centroshealth.auth.AuthBaseFragment;
import com.fenvalia.centroshealth.auth.DefaultAuthErrorHandler;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.NewSecurityQuestionAnswersRequiredChallenge;
import com.fenvalia.centroshealth.databinding.FragmentSetSecurityQuestionsAnswersBinding;
import com.fenvalia.earlylook.R;

/**
 * Fragment that lets the user choose security questions and set their answers.
 */

public class SetSecurityQuestionsAnswersFragment extends AuthBaseFragment {

    private FragmentSetSecurityQuestionsAnswersBinding binding;
    private SetSecurityQuestionsAnswersViewModel viewModel;
    private SecurityQuestionListAdapter securityQuestionsAnswersAdapter;
    private DefaultAuthErrorHandler defaultAuthErrorHandler;

    /**
     * The challenge is stored as a Serializable under the key that onCreateView reads back.
     */
    public static SetSecurityQuestionsAnswersFragment newInstance(NewSecurityQuestionAnswersRequiredChallenge challenge) {
        SetSecurityQuestionsAnswersFragment fragment = new SetSecurityQuestionsAnswersFragment();
        Bundle args = new Bundle();
        args.putSerializable("CHALLENGE_LABEL", challenge);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before subscribeToViewModel connects onError to it.
        defaultAuthErrorHandler = new DefaultAuthErrorHandler(this, resourceManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        binding = (FragmentSetSecurityQuestionsAnswersBinding) bindContentView(inflater,
                R.layout.fragment_set_security_questions_answers, container);
        viewModel = getViewModel(SetSecurityQuestionsAnswersViewModel.class);

        NewSecurityQuestionAnswersRequiredChallenge challenge =
                (NewSecurityQuestionAnswersRequiredChallenge) getArguments().getSerializable("CHALLENGE_LABEL");
        // A missing challenge argument stops the screen at once, because fetchSecurityQuestions
        // reads the challenge.
        if (challenge == null) {
            throw new RuntimeException("NewSecurityQuestionAnswersRequiredChallenge cannot be null");
        }
        // This must be set before onViewCreated calls fetchSecurityQuestions.
        viewModel.setChallenge(challenge);

        binding.setViewModel(viewModel);
        // The adapter is created before subscribing, because the fetched-data subscriber calls
        // setData on it, and a BehaviorSubject delivers any value it already holds as soon as a
        // subscription is made.
        initializeSecurityQuestionsRecycler();
        subscribeToViewModel();
        binding.getRoot().requestFocus();
        hideKeyBoard(null);
        return binding.getRoot();
    }

    private void initializeSecurityQuestionsRecycler() {
        // Returns without creating an adapter when the fragment has no context.
        if (getContext() == null) {
            return;
        }

        securityQuestionsAnswersAdapter = new SecurityQuestionListAdapter(getContext());
        securityQuestionsAnswersAdapter
                .setAnswersChangedListener(securityQuestionAnswers -> viewModel.onAnswersChanged(securityQuestionAnswers));
        binding.securityQuestionsAnswerList.setAdapter(securityQuestionsAnswersAdapter);
        binding.securityQuestionsAnswerList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.securityQuestionsAnswerList.setHasFixedSize(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each call pushes new SecurityQuestionsData, which rebuilds the list and restores the
        // answers the view model holds.
        viewModel.fetchSecurityQuestions();
    }

    /**
     * Each subscription goes through addDisposable, which keeps it registered with the fragment.
     */
    private void subscribeToViewModel() {
        addDisposable(viewModel.onContinueBtnEnabled
                .subscribe(enable -> binding.okBtn.setEnabled(enable)));

        addDisposable(viewModel.onSecurityQuestionsFetched
                .subscribe(securityQuestionsData -> securityQuestionsAnswersAdapter.setData(securityQuestionsData)));

        addDisposable(viewModel.onError.subscribe(defaultAuthErrorHandler::proceed));

        addDisposable(viewModel.onShowProgress
                .subscribe(show -> showProgress((boolean) show)));
    }
}
