/*
 * Stand-in for the AdMob SDK's banner view. No ad network is reached: the banner is an empty view
 * that takes the layout's place, and loadAd and destroy do nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
