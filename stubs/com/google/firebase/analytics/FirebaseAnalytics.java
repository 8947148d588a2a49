package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service (an outside service that is not rebuilt): it records nothing.
 */
public class FirebaseAnalytics {

	public static FirebaseAnalytics getInstance(Context context) {
		// A new object on each call; Firebase's getInstance returns one shared instance.
		return new FirebaseAnalytics();
	}
}
