/*
 * A VolleyError that keeps the server's response but returns caller-supplied text from getMessage,
 * such as the text parsed from an error body.
 */
package com.fenvalia.centroshealth.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class MessageResponseVolleyError extends VolleyError {
	
	private String message;
	public MessageResponseVolleyError(NetworkResponse response, String message) {
		super(response);
		this.message = message;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
	
	
}
