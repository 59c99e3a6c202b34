/*
 * A FrameLayout-based grid host that builds a GridDelegate from its attributes and style arguments
 * once the superclass constructor has run. The shorter constructors fill absent style arguments
 * with 0. The delegate is returned as the GridContainer, and every configuration change reaches it
 * after the superclass has processed it.
 */
package com.torviria.widget.responsive.grid.container;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import breakpoint.BreakPointListener;
import breakpoint.ViewBreakPointListener;

import gridcontainer.GridContainer;
import gridcontainer.GridRecyclerView;
import gridcontainer.GridDelegate;

public class VGridContainer extends FrameLayout implements GridRecyclerView {
	public GridDelegate gridContainer;

	public VGridContainer(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public VGridContainer(Context context, AttributeSet attributeSet, int defStyleAttr) {
		this(context, attributeSet, defStyleAttr, 0);
	}

	public VGridContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		gridContainer = new GridDelegate(this, context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public GridContainer getGridContainer() {
		return gridContainer;
	}

	public BreakPointListener getBreakPointChangeListener() {
		// A new listener bound to this view is created per call.
		return new ViewBreakPointListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gridContainer.onConfigurationChanged(newConfig);
	}
}
