/*
 * Sends a submitted password as a change-password request, but only when CredentialsValidator
 * accepts it; invalid input is dropped without emitting any event.
 */
package com.fenvalia.centroshealth.auth.password.change;

import com.fenvalia.centroshealth.auth.AuthViewModel;
import com.fenvalia.centroshealth.auth.CredentialsValidator;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;

public class ChangePasswordViewModel extends AuthViewModel {
	private ChangePassword changePassword;

	public ChangePasswordViewModel(ChangePassword changePassword) {
		this.changePassword = changePassword;
	}

	public void onPasswordChanged(String password) {
		if (CredentialsValidator.isPasswordValid(password)) {
			// Applies the shared concurrency and progress transformers, which drive
			// onShowProgress. It then navigates to the returned Action on success or forwards the
			// error to onError.
			changePassword.execute(new ChangePassword.Params(password))
					.compose(AuthConcurrencyUtils.applySingleIoMain())
					.compose(AuthProgressUtils.applyProgress(onShowProgress))
					.subscribe(this::navigateTo,
							onError::onNext);
		}
	}
}
