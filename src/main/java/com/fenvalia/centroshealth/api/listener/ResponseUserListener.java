/*
 * Each User that Volley delivers goes to the crash logger first, then to the subclass through
 * onUserResponse. Because onResponse is final, subclasses cannot skip that logging step.
 */
package com.fenvalia.centroshealth.api.listener;

import com.android.volley.Response;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.utils.CrashLogger;

public abstract class ResponseUserListener implements Response.Listener<User> {

	@Override
	public final void onResponse(User response) {
		CrashLogger.logUserData(response);
		onUserResponse(response);
	}

	protected abstract void onUserResponse(User response);
}
