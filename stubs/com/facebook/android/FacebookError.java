/*
 * Stand-in for the Facebook Android SDK's FacebookError: an error that the Graph answered.
 */
package com.facebook.android;

public class FacebookError extends Exception {

	public FacebookError(String message) {
		super(message);
	}
}
