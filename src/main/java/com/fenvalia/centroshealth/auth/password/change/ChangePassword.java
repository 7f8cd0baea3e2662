/*
 * Wraps the change-password request as a use case: execute passes the password held in Params to
 * AuthService.changePassword and returns that Single<Action> as it is, so scheduling and
 * subscribing are left to the caller.
 */
package com.fenvalia.centroshealth.auth.password.change;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;

public class ChangePassword extends UseCase<ChangePassword.Params, Single<Action>> {
	private AuthService authService;

	ChangePassword(AuthService authService) {
		this.authService = authService;
	}

	public Single<Action> execute(Params params) {
		return authService.changePassword(params.password);
	}

	static class Params extends UseCase.Params {
		private String password;

		Params(String password) {
			this.password = password;
		}
	}
}
