package com.StickerView;

import android.content.Context;

/** Holds the context for sticker work. The screens only ever construct it. */
public class StickerHelper {

	private final Context context;

	public StickerHelper(Context context) {
		this.context = context;
	}
}
