/*
 * Holding layout bound to a ListView that must be its second child, after the header added by the
 * base constructor. After inflation it registers a one-shot layout listener that computes the hold
 * geometry, and it answers the base's at-top and fling hooks from the list's position.
 */
package com.vivo.frameworksupport.widget.holdlayout.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ListView;

public class ListViewHoldingLayout extends HoldingLayout implements
		HoldingTarget {

	private ListView listView; // 载荷布局内的ListView

	public ListViewHoldingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering itself as the target makes the base's fling-interrupt checks depend on
		// isBound here.
		holdingTarget = this;
	}

	@Override
	protected void flingScroll(int velocity) {
		if (listView != null) {
			// Receives the negated release velocity, so an upward swipe arrives positive and keeps
			// the list moving the same way.
			listView.fling(velocity);
		}
	}

	@Override
	public boolean isBound() {
		return listView != null;
	}

	@Override
	protected boolean isAtTop() {
		// With no list or no children the list counts as at top, so pulling is allowed.
		if (listView == null || listView.getChildAt(0) == null) {
			return true;
		}
		// At top only when position 0 is the first visible item and its top sits exactly at the
		// list's top padding; a partly scrolled first item does not count.
		return (listView.getFirstVisiblePosition() == 0 && listView
				.getChildAt(0).getTop() == listPaddingTop) ? true : false;
	}

	@TargetApi(Build.VERSION_CODES.N)
	protected void initHoldLayout() {
		if (null == headerLayout) {
			throw new IllegalStateException(
					"please check HoldingLayout, HeaderLayout");
		}
		if (listView != null) {
			listPaddingTop = listView.getPaddingTop();
		}
		headerLayout.setState(BaseHeaderLayout.State.RESET);
		if (headerStateListener != null) {
			headerStateListener.onStateChanged(0);
		}
		// Example: display 2000px, hold 600, animDuration 300 gives maxScroll 900 and zoomRatio
		// floorDiv(1400, 300) = 4.0.
		holdPosition = headerLayout.getImageViewBottom();
		maxScroll = holdPosition + animDuration;
		zoomRatio = (float) (Math.floorDiv(displayHeight - holdPosition,
				(int) animDuration));
		// A top padding of -holdPosition hides the header above the visible area until it is
		// pulled.
		setPadding(getPaddingLeft(), -holdPosition, getPaddingRight(),
				getPaddingBottom());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		// Index 1 because index 0 is the header inserted by the constructor.
		if (getChildAt(1) instanceof ListView) {
			listView = (ListView) getChildAt(1);
		} else {
			Log.i("ListViewHoldingLayout",
					"please check HoldingLayout, this layout need ListView");
		}
		// initHoldLayout runs once, after the first layout pass, and the listener then removes
		// itself.
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						initHoldLayout();
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
	}

	/**
	 * Below 11.0 outside file manager mode the list is not stored, so isBound stays false.
	 */
	public void setListView(ListView listView) {
		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		this.listView = listView;
	}
}
