// Stand-in for the widget library's icon/text cross-fade of the edit-mode buttons (com.torviria.widget.toolbar.IconAnimator): a
// fade-out ("alpha" 1 to 0) and a fade-in ("alpha" 0 to 1) per transition, reported to the transition's two callbacks.
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class IconAnimator {
    /** Told of the start, each frame and the end of one fade. */
    public interface AnimatorCallback extends AlphaAnimator.AlphaAnimatorListener {
        @Override
        void onAnimationStart(Animator animator);

        @Override
        void onAnimationUpdate(ValueAnimator animator);

        @Override
        void onAnimationEnd(Animator animator);
    }

    /** Start offsets and end points (ms) of the two fades of each transition, and their interpolators. */
    public static class AnimatorBuilder {
        long[] iconTimings = {0, 0, 250, 250};
        long[] textTimings = {0, 0, 250, 250};
        Interpolator[] iconInterpolators = new Interpolator[2];
        Interpolator[] textInterpolators = new Interpolator[2];

        public AnimatorBuilder setShowIconTimings(long outStart, long inStart, long outEnd, long inEnd) {
            iconTimings = new long[]{outStart, inStart, outEnd, inEnd};
            return this;
        }

        public AnimatorBuilder setShowTextTimings(long outStart, long inStart, long outEnd, long inEnd) {
            textTimings = new long[]{outStart, inStart, outEnd, inEnd};
            return this;
        }

        public AnimatorBuilder setShowIconInterpolators(Interpolator out, Interpolator in) {
            iconInterpolators = new Interpolator[]{out, in};
            return this;
        }

        public AnimatorBuilder setShowTextInterpolators(Interpolator out, Interpolator in) {
            textInterpolators = new Interpolator[]{out, in};
            return this;
        }
    }

    private final AnimatorBuilder builder;
    private AnimatorCallback iconOut;
    private AnimatorCallback iconIn;
    private AnimatorCallback textOut;
    private AnimatorCallback textIn;
    private ValueAnimator fadeOut;
    private ValueAnimator fadeIn;

    public IconAnimator(AnimatorBuilder builder) {
        this.builder = builder;
    }

    public void setShowIconListeners(AnimatorCallback fadeOutCallback, AnimatorCallback fadeInCallback) {
        this.iconOut = fadeOutCallback;
        this.iconIn = fadeInCallback;
    }

    public void setShowTextListeners(AnimatorCallback fadeOutCallback, AnimatorCallback fadeInCallback) {
        this.textOut = fadeOutCallback;
        this.textIn = fadeInCallback;
    }

    public void startShowIcon() {
        run(builder.iconTimings, builder.iconInterpolators, iconOut, iconIn);
    }

    public void startShowText() {
        run(builder.textTimings, builder.textInterpolators, textOut, textIn);
    }

    private void run(long[] timing, Interpolator[] interpolators, AnimatorCallback out, AnimatorCallback in) {
        if (fadeOut != null) {
            fadeOut.cancel();
        }
        if (fadeIn != null) {
            fadeIn.cancel();
        }
        fadeOut = AlphaAnimator.fade(1f, 0f, timing[0], timing[2], interpolators[0], out);
        fadeIn = AlphaAnimator.fade(0f, 1f, timing[1], timing[3], interpolators[1], in);
        fadeOut.start();
        fadeIn.start();
    }
}
