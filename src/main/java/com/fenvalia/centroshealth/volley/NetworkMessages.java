/*
 * A lazily created singleton fills a static table from message templates to string resource ids on
 * first use. toUserString looks a template up and resolves the resource against the given context,
 * returning null for unknown templates so JacksonRequest can fall back to its general message.
 */
package com.fenvalia.centroshealth.volley;

import android.content.Context;

import com.fenvalia.earlylook.R;

import java.util.HashMap;

/**
 * This class maps messageTemplate values from the body of error responses to user friendly error
 * messages
 */
public class NetworkMessages {

	private static NetworkMessages instance;

	/**
	 * Static but filled only by the constructor, so lookups through getMessage on an instance
	 * obtained from getInstance see a filled table.
	 */
	private static HashMap<String, Integer> messageIdTable = new HashMap<String, Integer>();

	private NetworkMessages() {
		buildTable();
	}

	private void buildTable() {
		messageIdTable.put("{com.fha.account.security.dto.validator.oldPasswordAndNewPasswordIsSame}",
				R.string.password_cannot_be_same);

		messageIdTable.put("Password is expired", R.string.password_expired_error);

	}

	public static NetworkMessages getInstance() {
		synchronized (NetworkMessages.class) {
			if (instance == null) {
				instance = new NetworkMessages();
			}
		}
		return instance;
	}

	public static String toUserString(Context context, String messageTemplate){
		return getInstance().getMessage(context, messageTemplate);
	}

	public String getMessage(Context context, String messageTemplate) {
		
		// Matches the template string exactly, braces included; a null or unknown template returns
		// null.
		if (!messageIdTable.containsKey(messageTemplate)) {
			return null;
		}
		
		int rid = messageIdTable.get(messageTemplate);
		return context.getResources().getString(rid);
	}
}
