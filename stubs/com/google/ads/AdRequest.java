/*
 * Stand-in for the AdMob SDK's ad request: an empty request for AdView.loadAd.
 */
package com.google.ads;

public class AdRequest {
}
