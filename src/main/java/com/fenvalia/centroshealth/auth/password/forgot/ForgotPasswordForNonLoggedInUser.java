/*
 * Requests a password reset for a user who is not logged in. It first gets a token for the given
 * study code and patient id, and then sends the reset request with that token.
 */
package com.fenvalia.centroshealth.auth.password.forgot;

import com.fenvalia.centroshealth.auth.Action;
import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.projectcore.UseCase;

import io.reactivex.Single;

public final class ForgotPasswordForNonLoggedInUser extends UseCase<ForgotPasswordForNonLoggedInUser.Params, Single<Action>> {
	private AuthService authService;

	ForgotPasswordForNonLoggedInUser(AuthService authService) {
		this.authService = authService;
	}

	public Single<Action> execute(Params params) {
		// flatMap chains the two calls. If the token request fails, the Single ends with that
		// error and forgotPassword is never called.
		return authService.getTokenWithPatientId(params.studyCode, params.patientId)
				.flatMap(token -> authService.forgotPassword(token));
	}

	public static final class Params extends UseCase.Params {
		private String studyCode;
		private String patientId;

		public Params(String studyCode, String patientId) {
			this.studyCode = studyCode;
			this.patientId = patientId;
		}
	}
}
