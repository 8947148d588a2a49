package com.Share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's cached strings (picture list, ad list) in its SharedPreferences.
 */
public class PrefHelper {

	private static SharedPreferences prefs(Context context) {
		// Every helper here reads and writes this one private file, so all keys share a namespace.
		return context.getSharedPreferences("com.eldatra", Context.MODE_PRIVATE);
	}

	/** The stored string, or "" when there is none. */
	public static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		// apply() writes to disk in the background; the new value can be read back at once.
		prefs(context).edit().putString(key, value).apply();
	}
}
