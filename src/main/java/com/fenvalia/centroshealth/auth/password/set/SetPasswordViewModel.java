/*
 * Holds the logic for the two-step PIN setup. A valid first entry is stored and announced on
 * onShowConfirmPassword. A valid second entry is compared with the stored one: on a match, the
 * stored PIN and the challenge session are sent through SetPassword; on a mismatch,
 * onPasswordMismatch fires. Entries that CredentialsValidator rejects are ignored at both steps
 * and emit nothing.
 */
package com.fenvalia.centroshealth.auth.password.set;

import com.fenvalia.centroshealth.auth.AuthViewModel;
import com.fenvalia.centroshealth.auth.CredentialsValidator;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.NewPinRequiredChallenge;
import com.fenvalia.centroshealth.auth.utils.AuthConcurrencyUtils;
import com.fenvalia.centroshealth.auth.utils.AuthProgressUtils;

import io.reactivex.subjects.PublishSubject;

public final class SetPasswordViewModel extends AuthViewModel {
	/**
	 * Both subjects only ever emit true; subscribers react to the event itself, not to the value.
	 */
	PublishSubject<Boolean> onPasswordMismatch = PublishSubject.create();
	PublishSubject<Boolean> onShowConfirmPassword = PublishSubject.create();
	private final SetPassword setPassword;
	private NewPinRequiredChallenge challenge;
	/**
	 * The first entry, kept until the confirm step compares against it; each later valid first
	 * entry overwrites it.
	 */
	private String password;

	SetPasswordViewModel(SetPassword setPassword) {
		this.setPassword = setPassword;
	}

	void onPasswordEntered(String password) {
		if (CredentialsValidator.isPasswordValid(password)) {
			this.password = password;
			onShowConfirmPassword.onNext(true);
		}
	}

	/**
	 * Expects onPasswordEntered to have stored a first entry. If none is stored (a view model
	 * created anew after the process was ended on this step), the entry counts as a mismatch.
	 */
	void onConfirmPasswordEntered(String password) {
		if (CredentialsValidator.isPasswordValid(password)) {
			if (password.equals(this.password)) {
				// this.password equals the confirmed entry at this point. setChallenge must
				// already have been called, since the challenge's session is read here.
				setPassword.execute(new SetPassword.Params(challenge.getSession(), this.password))
						.compose(AuthConcurrencyUtils.applySingleIoMain())
						.compose(AuthProgressUtils.applyProgress(onShowProgress))
						.subscribe(this::navigateTo,
								onError::onNext);
			} else {
				// The stored first entry is left in place; the fragment returns to the create
				// step, where a new entry replaces it.
				onPasswordMismatch.onNext(true);
			}
		}
	}

	public void setChallenge(NewPinRequiredChallenge challenge) {
		this.challenge = challenge;
	}
}
