package com.StickerView;

import android.graphics.drawable.Drawable;

/** Base of what a StickerView shows: something that supplies the drawable to draw. */
public abstract class Sticker {

	/**
	 * Read on every measure and draw of the sticker's view, so it must not return null.
	 */
	public abstract Drawable getDrawable();
}
