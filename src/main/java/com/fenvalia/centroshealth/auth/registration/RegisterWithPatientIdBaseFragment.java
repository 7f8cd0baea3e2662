/*
 * Base screen for registering with a patient ID. It binds the shared layout to
 * RegisterWithPatientIdViewModel and wires the progress, disabled-button and error streams. It
 * also records a screen view in analytics. Subclasses only add how they are created and may extend
 * subscribeToViewModel.
 */
package com.fenvalia.centroshealth.auth.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.auth.AuthBaseFragment;
import com.fenvalia.centroshealth.auth.utils.ResourceManager;
import com.fenvalia.centroshealth.databinding.FragmentRegisterWithPatientIdBinding;
import com.fenvalia.earlylook.R;

public abstract class RegisterWithPatientIdBaseFragment extends AuthBaseFragment {

    protected RegisterWithPatientIdViewModel viewModel;
    protected FragmentRegisterWithPatientIdBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (FragmentRegisterWithPatientIdBinding) bindContentView(inflater, R.layout.fragment_register_with_patient_id, container);
        viewModel = getViewModel(RegisterWithPatientIdViewModel.class);
        binding.setViewModel(viewModel);

        subscribeToViewModel();

        Analytics.trackScreen("Registration With PatientId Screen");

        return binding.getRoot();
    }

    /**
     * Protected so subclasses can add streams; an override should call super to keep these three
     * subscriptions.
     */
    protected void subscribeToViewModel() {
        addDisposable(viewModel.onShowProgress.subscribe(this::showProgress));
        addDisposable(viewModel.onShowErrorLoginBtnClick.subscribe(aBoolean -> showDisabledButtonMsg()));
        // Each call builds a new error handler with a ResourceManager tied to the current
        // activity.
        addDisposable(viewModel.onError.subscribe(new RegisterWithPatientIdErrorHandler(this, new ResourceManager(getActivity()))::proceed));
    }

    private void showDisabledButtonMsg() {
        showAlertDialog(getString(R.string.register_to_begin_using_engage));
    }
}
