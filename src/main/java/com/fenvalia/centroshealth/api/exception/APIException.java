/*
 * Turns a server error body into an exception. parseError reads the JSON into the three annotated
 * fields, taking the first element when the body is an array. It falls back to an instance with a
 * fixed message when parsing fails or yields nothing. getMessage prefers the parsed message over
 * that fixed text, and getErrorDetailCode reports a missing code as zero.
 */
package com.fenvalia.centroshealth.api.exception;

import android.text.TextUtils;

import com.fenvalia.centroshealth.utils.Log;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class APIException extends Exception {
	
	private static final String TAG = APIException.class.getName();
	
	@JsonProperty("errorDetailCode")
	private Integer errorDetailCode;
	
	@JsonProperty("messageTemplate")
	private String messageTemplate;

	@JsonProperty("message")
	private String message;

	public APIException() {
		super("APIException : Cannot parse server error response");
	}

	/**
	 * Unknown JSON properties are ignored. IOException and mapping errors are logged rather than
	 * thrown, so whenever this method returns, the result is non-null.
	 */
	public static APIException parseError(String json) {
		ObjectMapper mapper = new ObjectMapper();

		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		APIException ex = null;
		
		try {
			
			JsonNode rootNode = mapper.readTree(json);
			
			if(rootNode.isObject()) {
				ex = mapper.readValue(json, APIException.class);
			} else if(rootNode.isArray()) {
				APIException[] exceptions = mapper.readValue(json, APIException[].class);
				// An empty array leaves ex null, which falls through to the default instance
				// below.
				if(exceptions.length > 0) {
					ex = exceptions[0];
				}
			}

		} catch (JsonMappingException e) {
			Log.e(TAG, "Error during mapping JSON to APIException", e);
		} catch (IOException e) {
			Log.e(TAG, "Error during mapping JSON to APIException", e);
		}

		if(ex == null) {
			ex =  new APIException();
		}

		return ex;
	}

	@Override
	public String getMessage() {
		String superMessage = super.getMessage();
		
		// A null or empty parsed message falls back to the text set by the no-arg constructor.
		// Jackson also builds instances through that constructor.
		if(!TextUtils.isEmpty(message)){
			return message;
		} else {
			return superMessage;
		}
	}

	public String getMessageTemplate() {
		return messageTemplate;
	}

	public int getErrorDetailCode() {
		// An absent errorDetailCode comes back as 0, so a real code of 0 cannot be told apart from
		// a missing one.
		return errorDetailCode == null ? 0 : errorDetailCode;
	}
}
