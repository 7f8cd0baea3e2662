/*
 * Shows the change-password screen and passes view model events to the UI. onCreate builds the
 * error handler. onCreateView inflates and binds the layout, opens the keyboard, fetches the view
 * model and subscribes to its progress and error streams. Each subscription is registered through
 * addDisposable.
 */
package com.fenvalia.centroshealth.auth.password.change;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvalia.centroshealth.auth.AuthBaseFragment;
import com.fenvalia.centroshealth.auth.password.VerifyPasswordErrorHandler;
import com.fenvalia.centroshealth.databinding.FragmentChangePasswordBinding;
import com.fenvalia.earlylook.R;

public class ChangePasswordFragment extends AuthBaseFragment {
	private ChangePasswordViewModel viewModel;
	private VerifyPasswordErrorHandler verifyPasswordErrorHandler;
	private FragmentChangePasswordBinding binding;

	public static ChangePasswordFragment newInstance() {
		return new ChangePasswordFragment();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Built in onCreate, which runs before onCreateView, so the handler exists before the
		// error subscription made there can fire.
		verifyPasswordErrorHandler = new VerifyPasswordErrorHandler(resourceManager, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		binding = (FragmentChangePasswordBinding) bindContentView(inflater, R.layout.fragment_change_password, container);
		binding.passwordView.showKeyboard();
		viewModel = getViewModel(ChangePasswordViewModel.class);
		binding.setViewModel(viewModel);
		subscribeToViewModel();
		return binding.getRoot();
	}

	private void subscribeToViewModel() {
		addDisposable(viewModel.onShowProgress.subscribe(this::showProgress));
		addDisposable(viewModel.onError.subscribe(errorView -> {
			// Empties the field before the handler runs, so after a failed change the user types
			// the password again from scratch.
			binding.passwordView.reset();
			verifyPasswordErrorHandler.proceed(errorView);
		}));
	}
}
