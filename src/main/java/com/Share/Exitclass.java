package com.Share;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the exit dialog in a cleared task; it finishes at once, so the app closes.
 */
public class Exitclass extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes before any content view is set, so nothing is shown.
		finish();
	}
}
