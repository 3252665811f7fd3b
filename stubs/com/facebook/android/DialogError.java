/*
 * Stand-in for the Facebook Android SDK's DialogError: a sign-in dialog that failed. The
 * stand-in's sign-in never fails, so none is made here.
 */
package com.facebook.android;

public class DialogError extends Exception {
}
