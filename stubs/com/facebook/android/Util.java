/*
 * Stand-in for the Facebook Android SDK's Util: parses a Graph answer.
 */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	/** The answer as JSON; an answer with an "error" object throws it as FacebookError. */
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.getString("type") + ": " + error.getString("message"));
		}
		return json;
	}
}
