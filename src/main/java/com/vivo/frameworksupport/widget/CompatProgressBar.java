/*
 * A ProgressBar that takes its indeterminate drawable and interpolator from StyleResources and
 * sets a 20 dp minimum width and height. On API 23 and up, when that drawable is an
 * AnimatedVectorDrawable, setIndeterminate drives the drawable directly. true starts it and
 * registers a callback that restarts it each time it ends while the view and its window are
 * visible. false clears its callbacks and stops it if running. On older APIs, or with any other
 * drawable, ProgressBar handles the call itself.
 */
package com.vivo.frameworksupport.widget;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import lib.framework.support.util.DisplayUtils;
import lib.framework.support.util.style.StyleResources;

public class CompatProgressBar extends ProgressBar {
	/**
	 * Set only when applyCompatStyle ran on API 23 or later and found an AnimatedVectorDrawable;
	 * the animation methods return early while it is null.
	 */
	private AnimatedVectorDrawable animatedDrawable;

	public CompatProgressBar(Context context) {
		super(context);
		this.applyCompatStyle(context);
	}

	public CompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.applyCompatStyle(context);
	}

	public CompatProgressBar(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		this.applyCompatStyle(context);
	}

	private void startAnimation() {
		if (this.animatedDrawable == null) {
			return;
		}
		animatedDrawable.start();
		// Animatable2 callbacks need API 23; setIndeterminate already checks this before calling
		// here.
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		Animatable2.AnimationCallback animationCallback = new Animatable2.AnimationCallback() {
			@Override
			public void onAnimationEnd(Drawable drawable) {
				// Restarting at each end makes the drawable loop. Once the view or its window is
				// not visible, all callbacks are removed instead, so the loop ends until
				// setIndeterminate(true) registers a new callback.
				if (getVisibility() == View.VISIBLE
						&& getWindowVisibility() == View.VISIBLE) {
					animatedDrawable.start();
				} else {
					animatedDrawable.clearAnimationCallbacks();
				}
			}
		};
		animatedDrawable.registerAnimationCallback(animationCallback);
	}

	private void stopAnimation() {
		if (this.animatedDrawable == null) {
			return;
		}
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		if (this.animatedDrawable.isRunning()) {
			this.animatedDrawable.clearAnimationCallbacks();
			this.animatedDrawable.stop();
		}
	}

	@Override
	public synchronized void setIndeterminate(boolean indeterminate) {
		// On the other path super.setIndeterminate is not called, so ProgressBar's own
		// indeterminate flag keeps its earlier value.
		if (this.animatedDrawable == null || Build.VERSION.SDK_INT < 23) {
			super.setIndeterminate(indeterminate);
			return;
		}
		if (indeterminate) {
			this.startAnimation();
		} else {
			this.stopAnimation();
		}
	}

	/**
	 * @see lib.framework.support.util.style.StyleResources
	 */
	@SuppressWarnings("deprecation")
	private void applyCompatStyle(Context context) {
		int progressbarDrawableId = StyleResources.getInstance(context).getProgressDrawableId();
		if (progressbarDrawableId != 0) {
			this.setIndeterminateDrawable(context.getResources()
					.getDrawable(progressbarDrawableId));
		}

		this.setMinimumHeight(DisplayUtils.dpToPx(context, 20.0F));
		this.setMinimumWidth(DisplayUtils.dpToPx(context, 20.0F));

		int interpolatorId = StyleResources.getInstance(context).getProgressInterpolatorId();
		if (interpolatorId != 0) {
			this.setInterpolator(context, interpolatorId);
		}

		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		// The drawable is captured only after it has been replaced above, so it is the styled
		// drawable; below API 23 the field stays null and setIndeterminate defers to ProgressBar.
		if (this.getIndeterminateDrawable() instanceof AnimatedVectorDrawable) {
			this.animatedDrawable = (AnimatedVectorDrawable) this
					.getIndeterminateDrawable();
		}
	}
}
