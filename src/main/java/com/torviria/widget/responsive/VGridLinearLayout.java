/*
 * A LinearLayout that creates a GridDelegate in its four-argument constructor, which the shorter
 * constructors reach by passing 0 for the missing style arguments. The delegate is read from the
 * same XML attributes as the layout and is returned from getGridContainer. Each configuration
 * change goes first to the superclass and then to the delegate.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import breakpoint.BreakPointListener;
import breakpoint.ViewBreakPointListener;

import gridcontainer.GridContainer;
import gridcontainer.GridRecyclerView;
import gridcontainer.GridDelegate;

public class VGridLinearLayout extends LinearLayout implements GridRecyclerView {
	public GridDelegate gridContainer;

	public VGridLinearLayout(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public VGridLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
		this(context, attributeSet, defStyleAttr, 0);
	}

	public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		gridContainer = new GridDelegate(this, context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public GridContainer getGridContainer() {
		return gridContainer;
	}

	public BreakPointListener getBreakPointChangeListener() {
		// Creates a new listener bound to this view each time it is called.
		return new ViewBreakPointListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gridContainer.onConfigurationChanged(newConfig);
	}
}
