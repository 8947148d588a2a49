package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (an outside service that is not rebuilt): it holds
 * nothing; the builder takes the test device ids the screens pass and ignores them.
 */
public class AdRequest {

	public static class Builder {

		/** Adds a test device id. */
		public Builder addTestDevice(String testDeviceId) {
			// The id is dropped here; the ads library keeps it so that device gets test ads.
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
