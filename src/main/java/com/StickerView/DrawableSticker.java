package com.StickerView;

import android.graphics.drawable.Drawable;

/** A sticker that shows a given drawable at its intrinsic size. */
public class DrawableSticker extends Sticker {

	private final Drawable drawable;

	/**
	 * StickerView sizes the sticker from this drawable's intrinsic size, so one without a size
	 * shows empty.
	 */
	public DrawableSticker(Drawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public Drawable getDrawable() {
		return drawable;
	}
}
