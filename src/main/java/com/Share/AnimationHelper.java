/*
 * Plays the slide_up or slide_down animation on a view, loading the animation again through the
 * stored context on each call; the two methods differ only in that resource.
 */
package com.Share;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.eldatra.R;

/**
 * Slides the editors' bottom bar and panels in and out.
 */
public class AnimationHelper {

	private Context context;

	public AnimationHelper(Context context) {
		this.context = context;
	}

	public void animateIn(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up));
	}

	public void animateOut(View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
	}
}
