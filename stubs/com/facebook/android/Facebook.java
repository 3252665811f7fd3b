/*
 * Stand-in for the Facebook Android SDK's Facebook class: the access token and the sign-in. No
 * Facebook service is reached. Signing in hands this device's one user a new token shortly after
 * authorize, on the main thread; AsyncFacebookRunner accepts only the tokens handed out here.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Facebook {

	/** Each token handed out, and the user it signs in. */
	static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** This device's user. */
	static final String DEVICE_USER_ID = String.valueOf(100000000L + new Random().nextInt(900000000));
	private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** A token is held and has not expired; an expiry of 0 never expires. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String token = UUID.randomUUID().toString();
				tokens.put(token, DEVICE_USER_ID);
				setAccessToken(token);
				setAccessExpires(System.currentTimeMillis() + TOKEN_LIFETIME_MS);
				Bundle values = new Bundle();
				values.putString("access_token", token);
				listener.onComplete(values);
			}
		});
	}

	/** The stand-in signs in without another activity, so no activity result is ever its own. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** The user that the held token signs in, or null without a valid token. */
	String signedInUser() {
		return isSessionValid() ? tokens.get(accessToken) : null;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
