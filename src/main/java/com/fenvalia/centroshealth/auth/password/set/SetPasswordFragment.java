/*
 * Runs a two-step PIN setup screen: the user enters a new PIN, then enters it again to confirm.
 * One passwordView serves both steps. showCreatePasswordScreen and showConfirmPasswordScreen swap
 * the title and the watcher that forwards input to the view model, and view model events move the
 * screen between steps. The challenge given to newInstance goes through the fragment arguments to
 * the view model. The current step is saved in the instance state, so a recreated fragment reopens
 * on that step.
 */
package com.fenvalia.centroshealth.auth.password.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.fenvalia.centroshealth.auth.AuthBaseFragment;
import com.fenvalia.centroshealth.auth.DefaultAuthErrorHandler;
import com.fenvalia.centroshealth.auth.ErrorView;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.NewPinRequiredChallenge;
import com.fenvalia.centroshealth.databinding.FragmentSetPasswordBinding;
import com.fenvalia.earlylook.R;

public class SetPasswordFragment extends AuthBaseFragment {
	private SetPasswordViewModel viewModel;
	private FragmentSetPasswordBinding binding;
	private DefaultAuthErrorHandler defaultAuthErrorHandler;
	/**
	 * True while the confirm step is shown; written in onSaveInstanceState and read back in
	 * onCreateView.
	 */
	private boolean showConfirmPasswordScreen;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	public static SetPasswordFragment newInstance(NewPinRequiredChallenge challenge) {
		SetPasswordFragment fragment = new SetPasswordFragment();
		Bundle args = new Bundle ();

		// Stored under the key that onCreateView reads, so the challenge is still there when the
		// fragment is recreated from its arguments.
		args.putSerializable("NEW_PIN_REQUIRE_CHALLENGE", challenge);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		defaultAuthErrorHandler = new DefaultAuthErrorHandler(this, resourceManager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		binding = (FragmentSetPasswordBinding) bindContentView(inflater, R.layout.fragment_set_password, container);
		viewModel = getViewModel(SetPasswordViewModel.class);

		binding.setViewModel(viewModel);

		// Passed to the view model on every onCreateView, because onConfirmPasswordEntered reads
		// the challenge's session when it submits.
		viewModel.setChallenge((NewPinRequiredChallenge) getArguments().getSerializable("NEW_PIN_REQUIRE_CHALLENGE"));

		subscribeToViewModel();
		// Waits for the first global layout before showing the keyboard, then unregisters itself
		// so later layout passes do not open it again.
		globalLayoutListener = () -> {
			binding.passwordView.showKeyboard();

			binding.getRoot().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
		};
		binding.getRoot().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

		// Restores the confirm step only when a saved flag is true; a first start, or a saved
		// false, opens the create step.
		if (savedInstanceState != null && savedInstanceState.getBoolean("SHOW_CONFIRM_PASSWORD_SCREEN")) {
			showConfirmPasswordScreen();
		} else {
			showCreatePasswordScreen();
		}

		return binding.getRoot();
	}

	private void subscribeToViewModel() {
		addDisposable(viewModel.onShowConfirmPassword.subscribe(aBoolean -> {
			// Empties the field holding the first entry before the watcher switches to
			// confirmation.
			binding.passwordView.reset();
			showConfirmPasswordScreen();
		}));
		addDisposable(viewModel.onPasswordMismatch.subscribe(aBoolean -> showPasswordMismatchScreen()));
		addDisposable(viewModel.onShowProgress.subscribe(this::showProgress));
		addDisposable(viewModel.onError.subscribe(errorView -> {
			// On a failed submit the watcher and title go back to the create step, so both entries
			// must be made again.
			showCreatePasswordScreen();
			defaultAuthErrorHandler.proceed(errorView);
		}));
	}

	private void showConfirmPasswordScreen() {
		showConfirmPasswordScreen = true;

		binding.title.setText(R.string.re_enter_pin_code);
		// Replaces the create-step watcher, so input from now on goes to onConfirmPasswordEntered
		// instead of onPasswordEntered.
		binding.passwordView.setPasswordWatcher(s -> viewModel.onConfirmPasswordEntered(s));
	}

	private void showPasswordMismatchScreen() {
		showError(new ErrorView(getString(R.string.pin_code_does_not_match)));
		// After the mismatch message the field is emptied and the create step is restored, so the
		// user starts over with a new first entry.
		binding.passwordView.reset();
		showCreatePasswordScreen();
	}

	private void showCreatePasswordScreen() {
		showConfirmPasswordScreen = false;

		binding.title.setText(R.string.create_pin_code);
		binding.passwordView.setPasswordWatcher(s -> viewModel.onPasswordEntered(s));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("SHOW_CONFIRM_PASSWORD_SCREEN", showConfirmPasswordScreen);
	}
}
