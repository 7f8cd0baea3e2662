/*
 * Shows one security question and wires its screen to VerifySecurityQuestionAnswerViewModel. The
 * challenge travels in the fragment arguments: newInstance stores it, and onCreateView reads it
 * back, hands it to the view model, binds the layout, then subscribes the progress and error
 * streams. The error handler is created in onCreate so that it exists before onCreateView
 * subscribes to it.
 */
package com.fenvalia.centroshealth.auth.securityquestions.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalia.centroshealth.auth.AuthBaseFragment;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.VerifySecurityQuestionAnswerChallenge;
import com.fenvalia.centroshealth.databinding.FragmentVerifySecurityQuestionAnswerBinding;
import com.fenvalia.earlylook.R;

public class VerifySecurityQuestionAnswerFragment extends AuthBaseFragment {

    protected FragmentVerifySecurityQuestionAnswerBinding binding;
    protected VerifySecurityQuestionAnswerViewModel viewModel;
    private VerifySecurityQuestionAnswerErrorHandler verifySecurityQuestionAnswerErrorHandler;

    public static VerifySecurityQuestionAnswerFragment newInstance(VerifySecurityQuestionAnswerChallenge challenge) {
        VerifySecurityQuestionAnswerFragment fragment = new VerifySecurityQuestionAnswerFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreateView; a mismatch leaves the challenge null
        // and view creation throws.
        bundle.putSerializable("CHALLENGE_LABEL", challenge);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifySecurityQuestionAnswerErrorHandler = new VerifySecurityQuestionAnswerErrorHandler(this, resourceManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (FragmentVerifySecurityQuestionAnswerBinding) bindContentView(inflater,
                R.layout.fragment_verify_security_question_answer, container);
        viewModel = getViewModel(VerifySecurityQuestionAnswerViewModel.class);
        VerifySecurityQuestionAnswerChallenge challenge = null;
        if (getArguments() != null) {
            challenge = (VerifySecurityQuestionAnswerChallenge) getArguments().getSerializable("CHALLENGE_LABEL");
        }
        // Missing arguments or a missing challenge stop here, because the view model needs the
        // challenge's session and question.
        if (challenge == null) {
            throw new RuntimeException("VerifySecurityQuestionAnswerChallenge cannot be null");
        }
        viewModel.setChallengeAndUpdateQuestion(challenge);
        binding.setViewModel(viewModel);
        subscribeToViewModel();
        return binding.getRoot();
    }

    private void subscribeToViewModel() {
        addDisposable(viewModel.onShowProgress.subscribe(this::showProgress));
        // The method reference reads the handler when subscribing, so a null handler would throw
        // here; onCreate runs first and sets it.
        addDisposable(viewModel.onError.subscribe(verifySecurityQuestionAnswerErrorHandler::proceed));
    }
}
