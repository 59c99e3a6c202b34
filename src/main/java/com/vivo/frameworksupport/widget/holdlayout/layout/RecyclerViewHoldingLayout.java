/*
 * Holding layout bound to a RecyclerView that must be its second child, after the header added by
 * the base constructor. The base decides when to pull through isAtTop, which here reads the first
 * visible item of a LinearLayoutManager. flingScroll forwards the release velocity to the
 * RecyclerView, and a one-shot layout listener sets holdPosition, maxScroll and zoomRatio after
 * the first layout pass.
 */
package com.vivo.frameworksupport.widget.holdlayout.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;

public class RecyclerViewHoldingLayout extends HoldingLayout implements
		HoldingTarget {
	private RecyclerView recyclerView;

	public RecyclerViewHoldingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors set the target, so the base's fling-interrupt checks consult isBound
		// here.
		holdingTarget = this;
	}

	public RecyclerViewHoldingLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		holdingTarget = this;
	}

	@Override
	protected void flingScroll(int velocity) {
		if (recyclerView != null) {
			// Only the vertical component is passed; the negated release velocity means an upward
			// swipe arrives positive.
			recyclerView.fling(0, velocity);
		}
	}

	@Override
	public boolean isBound() {
		return recyclerView != null;
	}

	@Override
	protected boolean isAtTop() {
		// A missing view or an empty list counts as at top, so pulling is allowed.
		if (recyclerView == null || recyclerView.getChildAt(0) == null) {
			return true;
		}
		// Any layout manager other than LinearLayoutManager is treated as at top, so the pull is
		// never blocked by scroll position.
		if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
			return true;
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
				.getLayoutManager();
		// At top only when item 0 is first visible and its top sits exactly at the view's top
		// padding.
		return (layoutManager.findFirstVisibleItemPosition() == 0 && recyclerView
				.getChildAt(0).getTop() == listPaddingTop) ? true : false;
	}

	protected void initHoldLayout() {
		if (null == headerLayout) {
			throw new IllegalStateException(
					"please check HoldingLayout, HeaderLayout");
		}
		if (recyclerView != null) {
			listPaddingTop = recyclerView.getPaddingTop();
		}
		headerLayout.setState(BaseHeaderLayout.State.RESET);
		if (headerStateListener != null) {
			headerStateListener.onStateChanged(0);
		}
		// Example: display 2000px, hold 600, animDuration 300 gives maxScroll 900 and zoomRatio
		// 4.0 from floorDiv(1400, 300).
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
		if (getChildAt(1) instanceof RecyclerView) {
			recyclerView = (RecyclerView) getChildAt(1);
		} else {
			Log.i("RecyclerHoldingLayout",
					"please check HoldingLayout, this layout need ListView");
		}
		// Geometry is computed once after the first layout pass; the listener then unregisters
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
	public void setRecyclerView(RecyclerView recyclerView) {
		if (platformVersion < 11.0f && !fileManagerMode) {
			return;
		}
		this.recyclerView = recyclerView;
	}
}
