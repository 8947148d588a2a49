package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the support library's RecyclerView (not served by Maven Central): the framework's
 * own copy in android-all, under the support library's name so layouts and adapters find it.
 */
public class RecyclerView extends com.android.internal.widget.RecyclerView {

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
