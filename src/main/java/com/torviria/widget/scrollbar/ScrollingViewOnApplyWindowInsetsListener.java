/*
 * Captures a view's padding once at construction and, on every insets dispatch, sets padding to
 * that base plus the current left, right and bottom system-window insets. Because it always starts
 * from the captured base, repeated dispatches do not pile up. The top keeps its base value, and
 * the optional fast scroller receives the same side and bottom insets.
 */
package com.torviria.widget.scrollbar;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.fastscroll.FastScroller;

/**
 * Adds the system window insets to the view's original padding and passes them on to the fast scroller.
 */
public class ScrollingViewOnApplyWindowInsetsListener implements OnApplyWindowInsetsListener {
	/**
	 * Base padding from construction; it stays all zero when no view is given, so the padding then
	 * equals the bare insets.
	 */
	public final Rect insetPadding = new Rect();
	public final FastScroller fastScroll;

	public ScrollingViewOnApplyWindowInsetsListener() {
		this(null, null);
	}

	public ScrollingViewOnApplyWindowInsetsListener(View view, FastScroller fastScroll) {
		if (null != view) {
			insetPadding.set(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
					view.getPaddingBottom());
		}
		this.fastScroll = fastScroll;
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
		// Example: base left 16 with a left inset of 24 gives left padding 40, while top stays at
		// its base.
		v.setPadding(insetPadding.left + insets.getSystemWindowInsetLeft(), insetPadding.top,
				insetPadding.right + insets.getSystemWindowInsetRight(),
				insetPadding.bottom + insets.getSystemWindowInsetBottom());
		if (null != fastScroll) {
			// The scroller gets only the raw insets with top fixed at 0, not the combined padding.
			fastScroll.setSystemInsets(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(),
					insets.getSystemWindowInsetBottom());
		}
		// Returned unconsumed, so the same insets continue through the rest of the dispatch.
		return insets;
	}
}
