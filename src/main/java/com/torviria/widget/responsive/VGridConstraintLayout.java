/*
 * A ConstraintLayout that hands its grid behaviour to a GridDelegate built from the same
 * attributes and style arguments as the layout. The shorter constructors pass 0 for missing style
 * arguments and end in the four-argument one, so the delegate exists once construction finishes.
 * Configuration changes reach the delegate after the superclass has handled them.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import breakpoint.BreakPointListener;
import breakpoint.ViewBreakPointListener;

import gridcontainer.GridContainer;
import gridcontainer.GridRecyclerView;
import gridcontainer.GridDelegate;

public class VGridConstraintLayout extends ConstraintLayout implements GridRecyclerView {

	public GridDelegate gridContainer;

	public VGridConstraintLayout(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public VGridConstraintLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
		this(context, attributeSet, defStyleAttr, 0);
	}

	public VGridConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		// The delegate is given the same attributes and style arguments the superclass just
		// consumed.
		gridContainer = new GridDelegate(this, context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public GridContainer getGridContainer() {
		return gridContainer;
	}

	public BreakPointListener getBreakPointChangeListener() {
		// Builds a new listener bound to this view on every call instead of caching one.
		return new ViewBreakPointListener(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gridContainer.onConfigurationChanged(newConfig);

	}
}
