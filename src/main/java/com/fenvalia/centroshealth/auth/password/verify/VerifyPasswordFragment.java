/*
 * Screen where the user enters a password, with a logout option guarded by a confirmation dialog.
 * The fragment binds the layout to VerifyPasswordViewModel, shows the keyboard, and reacts to
 * three view-model streams: progress, errors and logout requests. A logout request opens
 * LogoutDialogFragment with this fragment as its target. The dialog's OK tap comes back through
 * onPositiveBtnClick, which asks the view model to log out.
 */
package com.fenvalia.centroshealth.auth.password.verify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.fenvalia.centroshealth.auth.AuthBaseFragment;
import com.fenvalia.centroshealth.auth.password.VerifyPasswordErrorHandler;
import com.fenvalia.centroshealth.databinding.FragmentVerifyPasswordBinding;
import com.fenvalia.earlylook.R;

public class VerifyPasswordFragment extends AuthBaseFragment implements LogoutDialogFragment.OnLogoutClick {

    private FragmentVerifyPasswordBinding binding;
    private VerifyPasswordViewModel viewModel;
    private VerifyPasswordErrorHandler verifyPasswordErrorHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the inherited resourceManager, which is read only after super.onCreate has run.
        verifyPasswordErrorHandler = new VerifyPasswordErrorHandler(resourceManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (FragmentVerifyPasswordBinding) bindContentView(inflater, R.layout.fragment_verify_password, container);
        binding.passwordView.showKeyboard();
        viewModel = getViewModel(VerifyPasswordViewModel.class);
        binding.setViewModel(viewModel);

        // Must run after binding and viewModel are assigned, since the subscribers use both.
        subscribeToViewModel();

        return binding.getRoot();
    }

    @Override
    public void onPositiveBtnClick() {
        viewModel.logout();
    }

    private void subscribeToViewModel() {
        addDisposable(viewModel.onShowProgress.subscribe(this::showProgress));
        addDisposable(viewModel.onError.subscribe(throwable -> {
            // Clears the entered password before the handler shows the error, so the user starts
            // again from an empty field.
            binding.passwordView.reset();
            verifyPasswordErrorHandler.proceed(throwable);
        }));
        addDisposable(viewModel.onLogout.subscribe(verified -> doLogoutConfirm()));
    }

    private void doLogoutConfirm() {
        FragmentManager manager = getFragmentManager();
        // With no FragmentManager the request is dropped and no dialog appears.
        if (manager != null) {
            LogoutDialogFragment.newInstance(this)
                    .show(manager, "logout");
        }
    }
}
