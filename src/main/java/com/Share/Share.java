package com.Share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;

import com.model.ImageModel;

import java.util.ArrayList;

/**
 * State the home screen shares with the screens it starts, and the text-to-bitmap drawing both
 * editors use for the name sticker.
 */
public class Share {

	public static String nameText = "";
	public static int textColor;
	public static Typeface typeface;
	public static int selectedColor = 0;
	public static int selectedFont = 0;

	public static String imageUrl = "";
	public static String imageApiUrl = "";
	public static Uri imageUri;
	public static Bitmap imageBitmap;
	public static Bitmap editBitmap;
	public static ArrayList<ImageModel> imageList = new ArrayList<>();
	public static boolean showAd;

	public static int screenWidth, screenHeight;

	/**
	 * Scaled by scaledDensity below, so the name text follows the user's font-size setting.
	 */
	private static final float TEXT_SIZE_SP = 40;

	/**
	 * Draws the text, one line per "\n", in that colour and typeface into a bitmap that just holds
	 * it, with padding pixels on every side.
	 */
	public static Bitmap textAsBitmap(Context context, String text, int textColor, int padding, Typeface typeface) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The line pitch is ascent to descent, with no leading added, so stacked lines touch.
		float lineHeight = metrics.descent - metrics.ascent;

		// split drops trailing empty strings, so a final "\n" adds no line; empty text still gives
		// one empty line, and the bitmap is only the padding wide.
		String[] lines = text.split("\n");
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 2 * padding,
				(int) Math.ceil(lineHeight * lines.length) + 2 * padding, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < lines.length; i++) {
			// ascent is negative, so the first baseline sits one ascent below the top padding;
			// e.g. padding 5 and ascent -37 give y = 42, and the next line is lineHeight lower.
			canvas.drawText(lines[i], padding, padding - metrics.ascent + i * lineHeight, paint);
		}
		return bitmap;
	}
}
