/*
 * A RelativeLayout that creates a GridDelegate in its four-argument constructor, which the shorter
 * constructors reach by passing 0 for the missing style arguments. The delegate reads the same
 * attributes the layout was inflated with and is exposed as its GridContainer. Configuration
 * changes are passed on to it after the superclass handles them.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import breakpoint.BreakPointListener;
import breakpoint.ViewBreakPointListener;

import gridcontainer.GridContainer;
import gridcontainer.GridRecyclerView;
import gridcontainer.GridDelegate;

public class VGridRelativeLayout extends RelativeLayout implements GridRecyclerView {
	public GridDelegate gridContainer;

	public VGridRelativeLayout(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public VGridRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
		this(context, attributeSet, defStyleAttr, 0);
	}

	public VGridRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		gridContainer = new GridDelegate(this, context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public GridContainer getGridContainer() {
		return gridContainer;
	}

	public BreakPointListener getBreakPointChangeListener() {
		// Each call returns a separate listener instance tied to this view.
		return new ViewBreakPointListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gridContainer.onConfigurationChanged(newConfig);
	}
}
