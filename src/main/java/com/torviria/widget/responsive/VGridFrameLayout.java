/*
 * A FrameLayout whose grid behaviour lives in a GridDelegate created from the layout's own
 * attributes and style arguments. Every constructor ends in the four-argument one, passing 0 for
 * absent style arguments. getGridContainer exposes the delegate through the GridContainer
 * interface, and onConfigurationChanged forwards each change to it after the superclass is done.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import breakpoint.BreakPointListener;
import breakpoint.ViewBreakPointListener;

import gridcontainer.GridContainer;
import gridcontainer.GridRecyclerView;
import gridcontainer.GridDelegate;

public class VGridFrameLayout extends FrameLayout implements GridRecyclerView {
	public GridDelegate gridContainer;

	public VGridFrameLayout(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public VGridFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
		this(context, attributeSet, defStyleAttr, 0);
	}

	public VGridFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		gridContainer = new GridDelegate(this, context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public GridContainer getGridContainer() {
		return gridContainer;
	}

	public BreakPointListener getBreakPointChangeListener() {
		// Returns a fresh listener for this view on each call, never a shared one.
		return new ViewBreakPointListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gridContainer.onConfigurationChanged(newConfig);
	}
}
