/*
 * Stand-in for the AdAm SDK's banner view. No ad network is reached: the banner is an empty view
 * that takes the layout's place, its settings do nothing, and it never reports a failure.
 */
package net.daum.adam.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClientId(String clientId) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
	}

	public void destroy() {
	}

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}
}
