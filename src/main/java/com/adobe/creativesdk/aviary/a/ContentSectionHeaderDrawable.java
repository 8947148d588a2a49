/*
 * Draws a string rotated a quarter turn, so it reads bottom-to-top inside its bounds, styled from
 * a style resource that sets the color, an optional outline, the text size as a fraction of width,
 * and a font asset. The constructor reads those attributes and builds a fill paint plus a stroke
 * paint copied from it. onBoundsChange stores the bounds size and calls updateTextMetrics, which
 * sets the text size, measured bounds, baseline offset and width limit that draw then uses. Within
 * this class the metrics are computed only there, so drawing needs bounds to have been set first.
 */
package com.adobe.creativesdk.aviary.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.eldatra.R;

public class ContentSectionHeaderDrawable extends Drawable {

	private String text;
	private float textSize = 10;
	private Paint fillPaint, strokePaint;
	private int textColor;
	private int strokeWidth;
	private int strokeColor;
	/**
	 * Fraction of the bounds width used as the text size; the attribute defaults to 0.9.
	 */
	private float textPerc;
	private Rect textBounds;
	/**
	 * Baseline offset along the rotated y-axis, which maps to screen x.
	 */
	private int textY = 0;
	private Paint.FontMetrics fontMetrics;
	private int width, height;
	/**
	 * Longest text length, in pixels, drawn without shrinking: 90% of the bounds height.
	 */
	private int maxTextWidth;

	public ContentSectionHeaderDrawable(Context context, int resId, String text) {
		// With a null AttributeSet the values come only from the style resId.
		TypedArray a = context.obtainStyledAttributes(null,
				R.styleable.ContentSectionHeaderDrawable, 0,
				resId);

		textColor = a.getColor(R.styleable.ContentSectionHeaderDrawable_android_textColor,
				0);
		strokeWidth = a.getDimensionPixelSize(
				R.styleable.ContentSectionHeaderDrawable_adobe_strokeSize, 0);
		strokeColor = a.getColor(
				R.styleable.ContentSectionHeaderDrawable_adobe_strokeColor, 0);
		textPerc = a.getFloat(
				R.styleable.ContentSectionHeaderDrawable_adobe_textPerc, .9f);
		String fontname = a
				.getString(R.styleable.ContentSectionHeaderDrawable_adobe_fontFamily);

		Log.v("Drawable", "fontname: " + fontname);
		Typeface fontFamily = null;

		// Any failure to load the asset named by the attribute falls back to Typeface.DEFAULT.
		try {
			fontFamily = Typeface.createFromAsset(
					context.getAssets(), fontname);
		} catch (Throwable t) {
			fontFamily = Typeface.DEFAULT;
			t.printStackTrace();
		}

		// All attribute reads must happen before the array is recycled.
		a.recycle();

		this.text = text;

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG);
		fillPaint.setColor(textColor);
		fillPaint.setStyle(Paint.Style.FILL);
		if (null != fontFamily) {
			fillPaint.setTypeface(fontFamily);
		}

		// Copying fillPaint keeps the same flags and typeface, so outline and fill trace identical
		// glyphs. Only color, style and width change.
		strokePaint = new Paint(fillPaint);
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);

		textBounds = new Rect();
		fontMetrics = new Paint.FontMetrics();
	}

	public ContentSectionHeaderDrawable(Context context, int resId, int textResId) {
		this(context, resId, context.getString(textResId));
	}

	@Override
	public void draw(Canvas canvas) {

		// The rotate, translate and scale below are all undone by restoreToCount.
		final int saved = canvas.save(Canvas.MATRIX_SAVE_FLAG);

		// the text runs bottom-to-top, centered along the height of the bounds
		canvas.rotate(-90);
		// After rotating by -90, local x points up the screen. For height 200 and text width 100,
		// x shifts by -150, so the text spans screen y 150 up to 50, centered.
		canvas.translate(-height + (height - textBounds.width()) / 2, textY);

		if (textBounds.width() > maxTextWidth) {
			// Example: limit 180 and text width 240 give a ratio of 0.75, scaled about the text's
			// center.
			float ratio = (float) maxTextWidth / (float) textBounds.width();

			canvas.scale(ratio, ratio, textBounds.centerX(),
					textBounds.centerY());
		}

		// The outline is drawn first, so the fill covers its inner half.
		if (strokeWidth > 0) {
			canvas.drawText(text, 0, 0, strokePaint);
		}

		canvas.drawText(text, 0, 0, fillPaint);

		canvas.restoreToCount(saved);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getIntrinsicHeight() {
		return super.getIntrinsicHeight();
	}

	@Override
	public int getIntrinsicWidth() {
		return super.getIntrinsicWidth();
	}

	@Override
	public int getMinimumHeight() {
		return super.getMinimumHeight();
	}

	@Override
	public int getMinimumWidth() {
		return super.getMinimumWidth();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);

		width = bounds.width();
		height = bounds.height();

		updateTextMetrics();
	}

	protected final void updateTextMetrics() {
		// Rotated text spans the width, so the size follows width: width 40 at 0.9 gives 36.
		textSize = width * textPerc;
		fillPaint.setTextSize(textSize);
		strokePaint.setTextSize(textSize);

		fillPaint.getTextBounds(text, 0, text.length(), textBounds);
		fillPaint.getFontMetrics(fontMetrics);
		// Example: width 40, size 36 and fontMetrics.bottom 8 give 20 + 18 - 4 = 34.
		textY = (int) (width / 2.0f + textSize / 2 - fontMetrics.bottom / 2);

		maxTextWidth = (int) ( height * 0.90 );
	}

	@Override
	public void clearColorFilter() {

	}

}
