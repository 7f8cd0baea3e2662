/*
 * Base login screen that inflates the patient-id layout, binds it to a
 * LoginWithPatientIdViewModel, and forwards the model's progress and error streams to the screen.
 * The error handler is built in onCreate, before onViewCreated subscribes to those streams.
 */
package com.fenvalia.centroshealth.auth.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fenvalia.centroshealth.auth.AuthBaseFragment;
import com.fenvalia.centroshealth.databinding.FragmentLoginWithPatientIdBinding;
import com.fenvalia.earlylook.R;

public abstract class LoginWithPatientIdBaseFragment extends AuthBaseFragment {

    private LoginErrorHandler loginErrorHandler;

    protected LoginWithPatientIdViewModel viewModel;
    protected FragmentLoginWithPatientIdBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment itself serves as the ShowErrorView that displays the chosen message.
        loginErrorHandler = new LoginErrorHandler(this, resourceManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = bindContentView(inflater, R.layout.fragment_login_with_patient_id, container);
        // Must be set before binding and before subscribeToViewModel, which reads viewModel.
        viewModel = getViewModel(LoginWithPatientIdViewModel.class);
        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeToViewModel();
    }

    protected void subscribeToViewModel() {
        addDisposable(viewModel.onShowProgress.subscribe(this::showProgress));
        // Each error goes to LoginErrorHandler, which picks the message.
        addDisposable(viewModel.onError.subscribe(loginErrorHandler::proceed));
    }

}
