/*
 * Holds each sticker as a child view that is laid out centred at its drawable's intrinsic size,
 * then moved and scaled only through that child's translation and scale. onTouchEvent runs a small
 * state machine over one gesture, from ACTION_DOWN to ACTION_UP, using mode, selected, changed and
 * the last and start values across events. A press on the handle arms deletion, a press on a
 * sticker selects it and starts a drag, and a second finger switches to zoom. The changed flag
 * decides whether the listener hears about a move or a zoom when that phase ends.
 */
package com.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout that shows each Sticker as one child view, so getChildCount() counts stickers.
 * Unless locked, a touch selects a sticker, one finger drags it and two fingers pinch-scale it.
 * This view draws a border and a delete handle (top-left corner) over the selected sticker.
 */
public class StickerView extends FrameLayout {

	/** Callbacks for what the user does to the stickers. */
	public interface OnStickerOperationListener {
		void onStickerClicked(@NonNull Sticker sticker);

		void onStickerDeleted(@NonNull Sticker sticker);

		default void onStickerAdded(@NonNull Sticker sticker) {}

		void onStickerMoved(@NonNull Sticker sticker);

		void onStickerZoomed(@NonNull Sticker sticker);

		default void onStickerFlipped(@NonNull Sticker sticker) {}
	}

	/**
	 * NONE ignores moves, DRAG follows one finger, ZOOM scales from the pinch start, and HANDLE
	 * waits for the lift to decide on deletion.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2, HANDLE = 3;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The handle radius is 12dp in pixels, and its touch area is 1.5 times that, so 18dp.
	 */
	private final float radius;
	private OnStickerOperationListener listener;
	private StickerItem selected;
	/**
	 * changed records whether the current drag or zoom really altered the sticker, so the moved
	 * and zoomed callbacks fire only after actual changes.
	 */
	private boolean locked, changed;
	private int mode = NONE;
	private float lastX, lastY, startDistance, startScale;

	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 12 * density;
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(density);
		borderPaint.setColor(Color.WHITE);
		handlePaint.setColor(Color.RED);
		crossPaint.setColor(Color.WHITE);
		crossPaint.setStrokeWidth(2 * density);
	}

	public void setOnStickerOperationListener(OnStickerOperationListener listener) {
		this.listener = listener;
	}

	/** While locked, touches are ignored and pass to the views below. */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Adds the sticker centred in this view and selects it. */
	public void addSticker(Sticker sticker) {
		StickerItem item = new StickerItem(getContext(), sticker);
		// Gravity.CENTER fixes the layout position at the centre; moves only change translation,
		// so the layout position stays there.
		addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		selected = item;
		invalidate();
		if (listener != null)
			listener.onStickerAdded(sticker);
	}

	/** Swaps the selected (else the last) sticker, keeping its translation and scale. */
	public void replaceSticker(Sticker sticker) {
		StickerItem item = selected;
		if (item == null && getChildCount() > 0)
			item = (StickerItem) getChildAt(getChildCount() - 1);
		if (item == null)
			return;
		// requestLayout makes onMeasure read the new drawable's intrinsic size. Translation and
		// scale are view properties, so they carry over, and no listener callback fires.
		item.sticker = sticker;
		item.requestLayout();
		item.invalidate();
		invalidate();
	}

	/** Hides border and handle. */
	public void clearSelection() {
		selected = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The selection is drawn after super.dispatchDraw, so it lies over every sticker.
		if (selected == null)
			return;
		RectF r = bounds(selected);
		float d = radius / 2;
		canvas.drawRect(r, borderPaint);
		canvas.drawCircle(r.left, r.top, radius, handlePaint);
		canvas.drawLine(r.left - d, r.top - d, r.left + d, r.top + d, crossPaint);
		canvas.drawLine(r.left - d, r.top + d, r.left + d, r.top - d, crossPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false declines the gesture, so its later events go elsewhere.
		if (locked)
			return false;
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			changed = false;
			// The handle is tested before stickers are hit-tested, so a press on the handle that
			// overlaps another sticker arms deletion instead of reselecting.
			if (onHandle(x, y)) {
				mode = HANDLE;
				return true;
			}
			selected = stickerAt(x, y);
			invalidate();
			if (selected == null) {
				mode = NONE;
				return false;
			}
			mode = DRAG;
			lastX = x;
			lastY = y;
			if (listener != null)
				listener.onStickerClicked(selected.sticker);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A zoom starts only from a one-finger drag. Any pending move is reported first, so
			// the two phases get separate callbacks.
			if (mode == DRAG && e.getPointerCount() == 2) {
				if (changed && listener != null)
					listener.onStickerMoved(selected.sticker);
				mode = ZOOM;
				changed = false;
				startDistance = distance(e);
				startScale = selected.getScaleX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG && (x != lastX || y != lastY)) {
				selected.setTranslationX(selected.getTranslationX() + x - lastX);
				selected.setTranslationY(selected.getTranslationY() + y - lastY);
				lastX = x;
				lastY = y;
				changed = true;
			} else if (mode == ZOOM && e.getPointerCount() >= 2 && startDistance > 0) {
				// The ratio of finger distances scales from the pinch-start scale, clamped to 0.2
				// to 8. Fingers 40px apart spreading to 80px, starting at scale 1, give 2.
				float s = Math.max(0.2f, Math.min(8f, startScale * distance(e) / startDistance));
				selected.setScaleX(s);
				selected.setScaleY(s);
				changed = true;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Mode NONE here means the finger that stays down does not drag afterwards.
			if (mode == ZOOM) {
				mode = NONE;
				if (changed && listener != null)
					listener.onStickerZoomed(selected.sticker);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Deletion needs both the press and the lift on the handle; sliding off it cancels the
			// deletion.
			if (mode == DRAG && changed && listener != null)
				listener.onStickerMoved(selected.sticker);
			else if (mode == HANDLE && onHandle(x, y))
				deleteSelected();
			mode = NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		return true;
	}

	private void deleteSelected() {
		StickerItem item = selected;
		// selected is cleared first, so the redraw that removeView causes draws no border for the
		// removed item.
		selected = null;
		removeView(item);
		if (listener != null)
			listener.onStickerDeleted(item.sticker);
	}

	private StickerItem stickerAt(float x, float y) {
		// Later children are drawn on top, so searching from the end finds the topmost sticker
		// under the point.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			StickerItem item = (StickerItem) getChildAt(i);
			if (bounds(item).contains(x, y))
				return item;
		}
		return null;
	}

	private boolean onHandle(float x, float y) {
		if (selected == null)
			return false;
		RectF r = bounds(selected);
		return Math.hypot(x - r.left, y - r.top) <= radius * 1.5f;
	}

	/** The child's drawn area in this view's coordinates (layout position, translation, scale). */
	private static RectF bounds(View child) {
		// The child's matrix applies translation and scale about its pivot. For example, a 100x40
		// child at (50,80) scaled by 2 about its centre maps to (0,60)-(200,140).
		RectF r = new RectF(0, 0, child.getWidth(), child.getHeight());
		child.getMatrix().mapRect(r);
		r.offset(child.getLeft(), child.getTop());
		return r;
	}

	private static float distance(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	/** One sticker's view: sized to the drawable's intrinsic size and drawing it across itself. */
	private static class StickerItem extends View {
		Sticker sticker;

		StickerItem(Context context, Sticker sticker) {
			super(context);
			this.sticker = sticker;
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			Drawable d = sticker.getDrawable();
			// Drawables without an intrinsic size report -1, which this clamps to 0. The parent's
			// measure specs are not used.
			setMeasuredDimension(Math.max(0, d.getIntrinsicWidth()), Math.max(0, d.getIntrinsicHeight()));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Drawable d = sticker.getDrawable();
			d.setBounds(0, 0, getWidth(), getHeight());
			d.draw(canvas);
		}
	}
}
