/*
 * Password screen that must be passed before security-question answers are changed. onCreate
 * builds the error handler. onCreateView gets the view model, inflates the binding, shows the
 * keyboard, binds the view model and subscribes to it. Progress events toggle the progress
 * display. Each error resets the password view and then goes to VerifyPasswordErrorHandler.
 */
package com.fenvalia.centroshealth.auth.securityquestions.change;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalia.centroshealth.auth.AuthBaseFragment;
import com.fenvalia.centroshealth.auth.password.VerifyPasswordErrorHandler;
import com.fenvalia.centroshealth.databinding.FragmentChangeSecurityQuestionsAnswersBinding;
import com.fenvalia.earlylook.R;

public class ChangeSecurityQuestionsAnswersFragment extends AuthBaseFragment {

    private ChangeSecurityQuestionsAnswersViewModel viewModel;
    private VerifyPasswordErrorHandler verifyPasswordErrorHandler;
    private FragmentChangeSecurityQuestionsAnswersBinding binding;

    public static ChangeSecurityQuestionsAnswersFragment newInstance() {
        return new ChangeSecurityQuestionsAnswersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created in onCreate, so it exists before onCreateView subscribes to
        // errors.
        verifyPasswordErrorHandler = new VerifyPasswordErrorHandler(resourceManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewModel = getViewModel(ChangeSecurityQuestionsAnswersViewModel.class);

        this.binding = (FragmentChangeSecurityQuestionsAnswersBinding) bindContentView(inflater,
                R.layout.fragment_change_security_questions_answers, container);
        binding.passwordView.showKeyboard();
        // This gives the layout binding access to the view model, so input on the screen can reach
        // onPasswordChanged.
        binding.setViewModel(viewModel);

        // Subscribing comes after the binding is assigned, because the error lambda uses
        // binding.passwordView.
        subscribeToViewModel();
        return binding.getRoot();
    }

    private void subscribeToViewModel() {
        addDisposable(viewModel.onShowProgress.subscribe(this::showProgress));
        addDisposable(viewModel.onError.subscribe((e) -> {
            // The password view is reset before the handler reports the error.
            binding.passwordView.reset();
            verifyPasswordErrorHandler.proceed(e);
        }));
    }

}
