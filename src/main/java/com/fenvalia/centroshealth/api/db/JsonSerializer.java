package com.fenvalia.centroshealth.api.db;

import com.fenvalia.centroshealth.api.utils.JsonParserHelper;
import com.fenvalia.centroshealth.utils.Log;

import java.io.IOException;

/**
 * Stores objects as UTF-8 JSON through the app's shared ObjectMapper, so stored documents use the
 * same field names and date format as the server payloads. A failure is logged and gives null.
 */
public class JsonSerializer implements DbSerializer {

	private static final String TAG = JsonSerializer.class.getName();

	@Override
	public byte[] serialize(Object object) {
		try {
			return JsonParserHelper.getObjectMapper().writeValueAsBytes(object);
		} catch (IOException e) {
			Log.e(TAG, "Failed to serialize " + object.getClass().getName() + ": " + e.getMessage());
			return null;
		}
	}

	@Override
	public <T> T deserialize(byte[] bytes, Class<T> objectClass) {
		try {
			return JsonParserHelper.getObjectMapper().readValue(bytes, objectClass);
		} catch (IOException e) {
			Log.e(TAG, "Failed to deserialize " + objectClass.getName() + ": " + e.getMessage());
			return null;
		}
	}
}
