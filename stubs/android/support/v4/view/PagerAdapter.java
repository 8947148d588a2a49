package android.support.v4.view;

/**
 * Stand-in for the support library's PagerAdapter: the framework's own copy in android-all.
 */
public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
