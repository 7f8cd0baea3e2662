/*
 * Screen for the patient-id login migration. onCreateView inflates the data-bound layout and
 * attaches the view model to the binding, so the layout binds to its fields. It then subscribes to
 * the view model's progress and error streams. Both subscriptions are registered through
 * addDisposable from AuthBaseFragment.
 */
package com.fenvalia.centroshealth.auth.migration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalia.centroshealth.auth.AuthBaseFragment;
import com.fenvalia.centroshealth.auth.utils.ResourceManager;
import com.fenvalia.centroshealth.databinding.FragmentMigrateToLoginWithPatientIdBinding;
import com.fenvalia.earlylook.R;

public class MigrateToLoginWithPatientIdFragment extends AuthBaseFragment {
    private FragmentMigrateToLoginWithPatientIdBinding binding;

    private MigrateToLoginWithPatientIdViewModel viewModel;

    public static MigrateToLoginWithPatientIdFragment newInstance() {
        return new MigrateToLoginWithPatientIdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (FragmentMigrateToLoginWithPatientIdBinding) bindContentView(inflater,
                R.layout.fragment_migrate_to_login_with_patient_id, container);

        viewModel = getViewModel(MigrateToLoginWithPatientIdViewModel.class);
        binding.setViewModel(viewModel);

        // This runs after the view model is assigned and bound, because both subscriptions read
        // fields of viewModel.
        subscribeToViewModel();

        return binding.getRoot();
    }

    private void subscribeToViewModel() {
        addDisposable(viewModel.onShowProgress.subscribe(show -> showProgress(show)));
        // A single handler instance serves every error on this stream, and this fragment is the
        // ShowErrorView it reports into.
        addDisposable(viewModel.onError.subscribe(new MigrateToLoginWithPatientIdErrorHandler(this, new ResourceManager(getActivity()))::proceed));
    }
}
