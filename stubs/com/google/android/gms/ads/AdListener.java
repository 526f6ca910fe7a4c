/*
 * Stand-in for Google Mobile Ads' AdListener: ads are not rebuilt, so no callback ever comes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
