/*
 * Jackson object request that logs the URL of each request it is created for and turns Volley
 * network errors into errors that carry user-facing text. It replaces the parent's error mapping
 * entirely and never calls it.
 */
package com.fenvalia.centroshealth.volley;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.utils.NetworkUtils;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JacksonNoLogoutRequest<T> extends JacksonObjectRequest<T> {
	private final static Logger logger = LoggerFactory
			.getLogger(JacksonNoLogoutRequest.class);

	public JacksonNoLogoutRequest(final int method, final String url,
								  String requestBody, final Class<T> classType,
								  final Response.Listener<T> listener, final Response.ErrorListener errorListener, final String apiType) {
		super(method, url, requestBody, classType, listener, errorListener,apiType);
		logger.info("Api call initiated for URL: {}", url);
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// A response body takes priority over the connectivity checks. Any error with data becomes
		// a MessageResponseVolleyError holding the parsed body, even if the device is now offline.
		if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
			return new MessageResponseVolleyError(volleyError.networkResponse,
					parseExceptionResponse(new String(volleyError.networkResponse.data)));
		} else if(!NetworkUtils.isOnline(CentrosHealth.getAppContext())){
			return new VolleyError(CentrosHealth.getAppContext().getString(R.string.device_offline_error));
		}
		else if(volleyError instanceof TimeoutError){
			return new VolleyError(CentrosHealth.getAppContext().getString(R.string.device_offline_error));
		}
		return new VolleyError(JacksonRequest.GENERAL_ERROR);
	}
}
