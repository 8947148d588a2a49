package com.adobe.android.ui.a;

import android.content.res.AssetManager;
import android.graphics.Typeface;

/**
 * Font loader for the rotated-text drawable.
 */
public class b {

	/** The Typeface of the font asset of that name; a missing or null name throws. */
	public static Typeface a(AssetManager assets, String fontName) {
		return Typeface.createFromAsset(assets, fontName);
	}
}
