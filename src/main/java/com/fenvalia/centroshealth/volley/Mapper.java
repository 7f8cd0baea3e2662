/*
 * Hands out a single, lazily created Jackson ObjectMapper that ignores JSON properties with no
 * matching field; the request classes use it to build target types.
 */
package com.fenvalia.centroshealth.volley;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class Mapper {
	
	private static ObjectMapper MAPPER;

	public static ObjectMapper get()
	{
		if (MAPPER == null)
		{
			MAPPER = new ObjectMapper();
			MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		}

		return MAPPER;
	}
}
