/*
 * Holding layout bound to a ScrollView that must be its second child, after the header added by
 * the base constructor. It reports the top edge from the ScrollView's own scroll offset, forwards
 * release flings to it, and computes the hold geometry once after the first layout pass.
 */
package com.vivo.frameworksupport.widget.holdlayout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class ScrollViewHoldingLayout extends HoldingLayout implements
		HoldingTarget {

	private ScrollView scrollView;

	public ScrollViewHoldingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Setting the target lets the base's fling-interrupt checks consult isBound here.
		holdingTarget = this;
	}

	public ScrollViewHoldingLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		holdingTarget = this;
	}

	@Override
	protected void flingScroll(int velocity) {
		if (scrollView != null) {
			// Receives the negated release velocity, so an upward swipe arrives positive.
			scrollView.fling(velocity);
		}
	}

	@Override
	public boolean isBound() {
		return scrollView != null;
	}

	@Override
	protected boolean isAtTop() {
		// A missing ScrollView or one without content counts as at top.
		if (scrollView == null || scrollView.getChildAt(0) == null) {
			return true;
		}
		// At top only when the ScrollView's own offset is 0; child padding plays no part here.
		return (scrollView.getScrollY() == 0);
	}

	protected void initHoldLayout() {
		if (null == headerLayout) {
			throw new IllegalStateException(
					"please check HoldingLayout, HeaderLayout");
		}
		if (scrollView != null) {
			listPaddingTop = scrollView.getPaddingTop();
		}
		headerLayout.setState(BaseHeaderLayout.State.RESET);
		if (headerStateListener != null) {
			headerStateListener.onStateChanged(0);
		}
		// Example: display 2000px, hold 600, animDuration 300 gives maxScroll 900 and zoomRatio
		// 4.0.
		holdPosition = headerLayout.getImageViewBottom();
		maxScroll = holdPosition + animDuration;
		zoomRatio = (float) (Math.floorDiv(displayHeight - holdPosition,
				(int) animDuration));
		// A top padding of -holdPosition hides the header until it is pulled.
		setPadding(getPaddingLeft(), -holdPosition, getPaddingRight(),
				getPaddingBottom());
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		// Index 1 because the header occupies index 0.
		if (getChildAt(1) instanceof ScrollView) {
			scrollView = (ScrollView) getChildAt(1);
		} else {
			Log.i("RecyclerHoldingLayout",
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
	 * Below 11.0 outside file manager mode the view is not stored, so isBound stays false.
	 */
	public void setScrollView(ScrollView scrollView) {
		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		this.scrollView = scrollView;
	}
}
