/*
 * Sets a new password for a challenge session through AuthService, returning the server's Action.
 * On success it also resets the stored PIN attempt counter through AuthPreferenceUtils.
 */
package com.fenvalia.centroshealth.auth.password.set;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.utils.AuthPreferenceUtils;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;

public final class SetPassword extends UseCase<SetPassword.Params, Single<Action>> {
	private AuthService authService;
	private final AuthPreferenceUtils authPreferenceUtils;

	SetPassword(AuthService authService, AuthPreferenceUtils authPreferenceUtils) {
		this.authService = authService;
		this.authPreferenceUtils = authPreferenceUtils;
	}

	public Single<Action> execute(Params params) {
		return authService.setPassword(params.session, params.password)
				.doOnSuccess(action -> authPreferenceUtils.resetPinAttemptsCount());
	}

	static final class Params extends UseCase.Params {
		private String session;
		private String password;

		Params(String session, String password) {
			this.session = session;
			this.password = password;
		}
	}
}
