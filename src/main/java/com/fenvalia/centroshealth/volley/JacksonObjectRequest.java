/*
 * Jackson request that keeps the target class so the shared Mapper can build its JavaType. On each
 * network response it checks the headers for session cookie and password expiry, records the
 * network time with Analytics under the request's api type, and then lets the parent parse the
 * body. Error mapping is passed to the parent unchanged.
 */
package com.fenvalia.centroshealth.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fasterxml.jackson.databind.JavaType;

import java.io.Serializable;

public class JacksonObjectRequest<T> extends JacksonRequest<T> implements Serializable{
	private final Class<T> classType;
	private String ApiType;
	public JacksonObjectRequest(final int method, final String url, String requestBody, final Class<T> classType, final Response.Listener<T> listener, final Response.ErrorListener errorListener, final String apiType) {
		super(method, url, requestBody, classType, listener, errorListener);
		this.classType = classType;
		this.ApiType = apiType;
	}

	public JacksonObjectRequest(final int method, final String url, String requestBody, final Class<T> classType,
								final Response.Listener<T> listener, final Response.ErrorListener errorListener, final String apiType, final boolean shouldCache) {
		super(method, url, requestBody, classType, listener, errorListener, shouldCache);
		this.classType = classType;
		this.ApiType = apiType;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		// This runs outside the try, so an exception from this check is not turned into a
		// ParseError.
		CentrosHealth.getAppContext().checkSessionCookieAndPasswordExpire(response.headers);
		try {
			final int statusCode = response.statusCode;
			// Timing is reported before parsing, so a response whose body then fails to parse is
			// still counted.
			Analytics.getInstance().sendUserTiming(response.networkTimeMs, "APIResponse", ApiType);
			return super.parseNetworkResponse(response);
		} catch (final Exception je) {
			// Any exception from the timing call or from the parent's parsing becomes a ParseError
			// response, which Volley hands to the error listener.
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		if (volleyError.networkResponse != null) {
			int statusCode = volleyError.networkResponse.statusCode;
		}

		return super.parseNetworkError(volleyError);
	}

	/**
	 * Built from the raw class, so a generic T resolves without type arguments. For example,
	 * List.class gives a raw List type.
	 */
	@Override
	public JavaType getTypeReference() {
		return Mapper.get().getTypeFactory().constructType(classType);
	}

}
