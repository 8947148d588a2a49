package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener: onAdLoaded() is told when an ad has loaded.
 */
public abstract class AdListener {

	/**
	 * Only this callback exists here; the ads library's listener also has failure, open and close
	 * callbacks.
	 */
	public void onAdLoaded() {
	}
}
