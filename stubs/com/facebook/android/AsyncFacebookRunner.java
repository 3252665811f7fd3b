/*
 * Stand-in for the Facebook Android SDK's AsyncFacebookRunner. No Facebook service is reached:
 * each request is answered on a background thread from what this stand-in keeps. "me" gives the
 * signed-in user's id, a POST to USER/feed keeps the message on that user's feed; a request
 * without a valid token, or any other, gets an error body that Util.parseJson turns into
 * FacebookError.
 */
package com.facebook.android;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncFacebookRunner {

	/** Each user's feed: the messages posted to it, oldest first. */
	public static final Map<String, List<String>> feeds = new ConcurrentHashMap<String, List<String>>();

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(answer(graphPath, parameters, httpMethod), state);
			}
		}.start();
	}

	private String answer(String graphPath, Bundle parameters, String httpMethod) {
		try {
			String user = facebook.signedInUser();
			if (user == null) {
				return error("OAuthException", "An active access token must be used.");
			}
			if (graphPath.equals("me")) {
				return new JSONObject().put("id", user).toString();
			}
			if (graphPath.equals(user + "/feed") && "POST".equals(httpMethod)) {
				List<String> feed = feeds.computeIfAbsent(user, k -> new CopyOnWriteArrayList<String>());
				feed.add(parameters.getString("message"));
				return new JSONObject().put("id", user + "_" + feed.size()).toString();
			}
			return error("GraphMethodException", "Unsupported request: " + httpMethod + " " + graphPath);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String error(String type, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message))
				.toString();
	}

	public interface RequestListener {
		void onComplete(String response, Object state);
	}
}
