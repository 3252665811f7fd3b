/*
 * Stand-in for the AdAm SDK's download listener interface.
 */
package net.daum.mobilead;

public interface AdHttpListener {
	void didDownloadAd_AdListener();

	void failedDownloadAd_AdListener(int errorCode, String message);
}
