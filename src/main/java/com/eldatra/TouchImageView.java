package com.eldatra;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that pinch-zooms (1x to 4x) and, when zoomed in, pans with one finger. On the first
 * touch it switches to ScaleType.MATRIX starting from the current display; a new drawable restores
 * the original scale type. While zoomed it keeps the parent (a ViewPager) from swiping.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector detector;
	private ScaleType initialType;
	private float scale = 1f, lastX, lastY;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The scale type set in XML, restored whenever a new drawable is set.
		initialType = getScaleType();
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the resulting scale to 1 to 4; e.g. scale 3.5 times a gesture of 1.5
				// would be 5.25, so the factor becomes 4 / 3.5, about 1.14.
				float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * d.getScaleFactor())) / scale;
				scale *= factor;
				matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
				fitMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// ImageView's constructor can call this before initialType is set, hence the null check.
		super.setImageDrawable(drawable);
		scale = 1f;
		if (initialType != null)
			setScaleType(initialType);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		Drawable d = getDrawable();
		// Without a drawable of known size there is nothing to zoom, so the default handling
		// applies.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return super.onTouchEvent(e);
		if (getScaleType() != ScaleType.MATRIX) {
			// Starting from the matrix the current scale type produced keeps the image from
			// jumping on the first touch.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
		// The detector sees every event first, so isInProgress is current below.
		detector.onTouchEvent(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Keeps tracking the finger that stays down, so the next one-finger move doesn't jump.
			int keep = e.getActionIndex() == 0 ? 1 : 0;
			lastX = e.getX(keep);
			lastY = e.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (scale > MIN_SCALE && e.getPointerCount() == 1 && !detector.isInProgress()) {
				matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
				fitMatrix();
			}
			lastX = e.getX();
			lastY = e.getY();
			break;
		}
		// While zoomed or during a two-finger touch, the parent is kept from intercepting, so the
		// ViewPager does not swipe pages.
		if (getParent() != null && (scale > MIN_SCALE || e.getPointerCount() > 1))
			getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	/** Keeps the image covering the view where it is larger, and centred where it is smaller. */
	private void fitMatrix() {
		Drawable d = getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, float size) {
		if (end - start <= size)
			return (size - end - start) / 2;
		if (start > 0)
			return -start;
		// A gap at the end edge pushes the image out to meet it.
		return end < size ? size - end : 0;
	}
}
