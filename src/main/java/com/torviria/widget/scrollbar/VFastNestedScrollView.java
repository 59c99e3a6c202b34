/*
 * A NestedScrollView that shares the list variant's lazily created FastScroller wiring and
 * grid-rule registration. The built-in vertical bar is off, either enable setter builds the
 * scroller, and scroll, layout, touch, configuration and detach callbacks reach the scroller when
 * it is present. It adds setters for the scroll offset and the popup position, a fling posted to
 * the message queue, and touch handling that swallows IllegalArgumentException. lastScrollRange is
 * refreshed both on layout and whenever computeScroll finds the view at the top.
 */
package com.torviria.widget.scrollbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import rulemanager.GridRuleManager;

import gridrule.GridRule;
import gridrule.GridRuleHost;

import app.fastscroll.FastScroller;
import app.fastscroll.FastScrollerBuilder;
import app.fastscroll.IndentHelper;

public class VFastNestedScrollView extends NestedScrollView implements IndentHelper, GridRuleHost {
	public FastScroller fastScroll = null;
	/**
	 * Written by onLayout and by computeScroll at scrollY 0; getVerticalScrollRange reads it back.
	 */
	public int lastScrollRange = 0;
	public boolean needsRefresh = false;
	public IndentHelper indentHelper;

	public VFastNestedScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VFastNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initScrollBar();
		// The superclass constructor used takes no style resource, so 0 is passed for it when
		// registering the grid rule.
		initAttributes(attrs, defStyleAttr, 0);
	}

	private void initScrollBar() {
		setVerticalScrollBarEnabled(false);
		setScrollContainer(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (indentHelper != null) {
			indentHelper.updateIndent(newConfig);
		}

		// Here the indent is updated before the flag is set; the flag asks the next scroll change
		// for one more refresh.
		needsRefresh = true;
		if (fastScroll != null) {
			fastScroll.refresh();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (fastScroll != null) {
			fastScroll.release();
		}
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (fastScroll != null) {
			fastScroll.updateScrollPosition();

			if (needsRefresh) {
				fastScroll.refresh();
			}
			needsRefresh = false;
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// At the top, the range is re-cached through getVerticalScrollRange, which reads the
		// cached value itself. Starting from 0 it returns 0, so the cache stays 0 until onLayout
		// records a real range.
		if (getScrollY() == 0) {
			lastScrollRange = getVerticalScrollRange();
		}
	}

	public void setScrollBarEnabled(final boolean enabled) {
		if (fastScroll == null) {
			// Shared lazy creation; the builder is given this view directly.
			fastScroll = createFastScroll();
		}
		fastScroll.setScrollBarEnabled(enabled);
	}

	public void setFastScrollBarEnabled(final boolean enabled) {
		if (fastScroll == null) {
			fastScroll = createFastScroll();
		}
		fastScroll.setFastScrollBarEnabled(enabled);
	}

	public final FastScroller createFastScroll() {
		return new FastScrollerBuilder(this)
				.setPadding(0, 0, 0, 0)
				.useDefaultStyle()
				.build();

	}

	public void setScrollBarColor(final int fastThumbNormal) {
		if (fastScroll == null) {
			return;
		}
		fastScroll.setScrollBarColor(fastThumbNormal);
	}

	public void setPopupViewAnimationDelta(final int xDelta) {
		if (fastScroll == null) {
			return;
		}
		fastScroll.setPopupViewAnimationDelta(xDelta);
	}

	public void setScrollBarShow(final boolean show) {
		if (fastScroll == null) {
			return;
		}
		fastScroll.setScrollBarShow(show);
	}

	public void setFastScrollBarShow(final boolean show) {
		if (fastScroll == null) {
			return;
		}
		fastScroll.setFastScrollBarShow(show);
	}

	public void setTextPopupViewEnabled(final boolean enabled) {
		if (fastScroll == null) {
			return;
		}
		fastScroll.setTextPopupViewEnabled(enabled);
	}

	public void setFastScrollOffset(final float yOffset) {
		// Passes the offset through unchanged, and does nothing before the scroller exists.
		if (fastScroll != null) {
			fastScroll.applyScrollOffset(yOffset);
		}
	}

	public void setPopupViewPosition(final int x, final int y) {
		if (fastScroll == null) {
			return;
		}
		fastScroll.setPopupViewPosition(x, y);
	}

	public FastScroller getFastScroll() {
		return fastScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (fastScroll != null && fastScroll.handleTouchEvent(event)) {
			return true;
		} else {
			// An IllegalArgumentException from the superclass's touch handling is reported as a
			// consumed event instead of propagating.
			try {
				return super.onTouchEvent(event);
			} catch (IllegalArgumentException e) {
				return true;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The same guard for dispatch also covers exceptions raised while the event is passed to
		// children.
		try {
			return super.dispatchTouchEvent(event);
		} catch (IllegalArgumentException e) {
			return true;
		}
	}

	public void setEditingMode(boolean editingMode) {
		if (fastScroll != null) {
			fastScroll.setEditingMode(editingMode);
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Records the range after each layout, then moves the thumb to match.
		lastScrollRange = computeVerticalScrollRange();
		if (fastScroll != null) {
			fastScroll.updateScrollPosition();
		}
	}

	@Override
	public IndentHelper getIndentHelper() {
		return indentHelper;
	}

	public View getView() {
		return this;
	}

	@Override
	public GridRule getGridRule() {
		return GridRuleManager.getInstance().getGridRule(getView());
	}

	public void initAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		GridRuleManager.getInstance().initGridRule(getView(), attrs, defStyleAttr, defStyleRes);
	}

	@SuppressLint("RestrictedApi")
	public int getVerticalScrollOffset() {
		return computeVerticalScrollOffset();
	}

	@SuppressLint("RestrictedApi")
	public int getHorizontalScrollOffset() {
		return computeHorizontalScrollOffset();
	}

	@SuppressLint("RestrictedApi")
	public int getHorizontalScrollOExtent() {
		return computeHorizontalScrollExtent();
	}

	@SuppressLint("RestrictedApi")
	public int getVerticalScrollRange() {
		// Same rule as the list: recorded 1200 with extent 800 recomputes, while recorded 600
		// returns 600.
		if (lastScrollRange > computeVerticalScrollExtent()) {
			return computeVerticalScrollRange();
		}
		return lastScrollRange;
	}

	@SuppressLint("RestrictedApi")
	public int getHorizontalScrollRange() {
		return computeHorizontalScrollRange();
	}

	public void flingLater(int velocityY) {
		// Posted, so the fling starts on a later pass of the message queue; unlike the list's
		// flingIfNonZero, there is no zero check and no invalidate.
		post(new Runnable() {
			@Override
			public void run() {
				fling(velocityY);
			}
		});
	}
	
	@SuppressLint("RestrictedApi")
	public int getVerticalScrollExtent() {
		return computeVerticalScrollExtent();
	}

}
