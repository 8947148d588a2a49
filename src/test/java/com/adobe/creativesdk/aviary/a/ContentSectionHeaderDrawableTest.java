/*
 * Renders a ContentSectionHeaderDrawable into a bitmap with Robolectric's native graphics and
 * checks, by pixel colour, where its text landed. Both tests share the same helper. The second
 * uses a text far longer than the 400-pixel side and expects it to stay inside the bounds all the
 * same.
 */
package com.adobe.creativesdk.aviary.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentSectionHeaderDrawableTest {

	/** A framework style whose android:textColor is #ff999999. */
	static final int STYLE = android.R.style.TextAppearance_StatusBar_EventContent;
	/**
	 * Only exact matches count, so anti-aliased edge pixels in other shades are ignored.
	 */
	static final int GRAY = 0xff999999;

	/** Draws the text with bounds 40 x 400 on a larger canvas; whether it has gray inside, outside. */
	static boolean[] draw(String text) {
		ContentSectionHeaderDrawable drawable = new ContentSectionHeaderDrawable(RuntimeEnvironment.getApplication(), STYLE, text);
		drawable.setBounds(0, 0, 40, 400);
		Bitmap bitmap = Bitmap.createBitmap(100, 600, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The 100-pixel shift puts the bounds at rows 100 to 499, so gray above, below or to the
		// right of them means the text was drawn outside.
		canvas.translate(0, 100);
		drawable.draw(canvas);
		boolean[] found = new boolean[2];
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 600; y++)
				if (bitmap.getPixel(x, y) == GRAY)
					found[x < 40 && y >= 100 && y < 500 ? 0 : 1] = true;
		return found;
	}

	@Test
	public void drawsItsTextInsideItsBounds() {
		boolean[] found = draw("Fonts");
		assertTrue(found[0]);
		assertFalse(found[1]);
	}

	@Test
	public void scalesTextWiderThanNinetyPercentOfTheHeightDownToFit() {
		boolean[] found = draw("A much longer header text than fits the height");
		assertTrue(found[0]);
		assertFalse(found[1]);
	}
}
