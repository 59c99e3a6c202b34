// Stand-in for the widget library's cross-fade animator of the toolbar buttons (com.torviria.widget.toolbar.AlphaAnimator): runs a
// fade-out ("alpha" 1 to 0) and a fade-in ("alpha" 0 to 1) with the timings and interpolators of its builder, and reports their
// progress to the two listeners of the transition (drawable shown, or text shown).
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class AlphaAnimator {
    /** Told of the start, each frame and the end of one fade. */
    public interface AlphaAnimatorListener {
        void onAnimationStart(Animator animator);

        void onAnimationUpdate(ValueAnimator animation);

        void onAnimationEnd(Animator animator);
    }

    /** Start offsets and end points (ms) of the two fades of each transition, and their interpolators. */
    public static class AlphaAnimatorBuilder {
        long[] showTiming = {0, 0, 250, 250};
        long[] hideTiming = {0, 0, 250, 250};
        Interpolator[] showInterpolators = new Interpolator[2];
        Interpolator[] hideInterpolators = new Interpolator[2];

        public AlphaAnimatorBuilder setShowTiming(long textStart, long drawableStart, long textEnd, long drawableEnd) {
            showTiming = new long[]{textStart, drawableStart, textEnd, drawableEnd};
            return this;
        }

        public AlphaAnimatorBuilder setHideTiming(long textStart, long drawableStart, long textEnd, long drawableEnd) {
            hideTiming = new long[]{textStart, drawableStart, textEnd, drawableEnd};
            return this;
        }

        public AlphaAnimatorBuilder setShowInterpolators(Interpolator text, Interpolator drawable) {
            showInterpolators = new Interpolator[]{text, drawable};
            return this;
        }

        public AlphaAnimatorBuilder setHideInterpolators(Interpolator text, Interpolator drawable) {
            hideInterpolators = new Interpolator[]{text, drawable};
            return this;
        }
    }

    private final AlphaAnimatorBuilder builder;
    private AlphaAnimatorListener drawableOutListener;
    private AlphaAnimatorListener drawableInListener;
    private AlphaAnimatorListener textOutListener;
    private AlphaAnimatorListener textInListener;
    private ValueAnimator fadeOut;
    private ValueAnimator fadeIn;

    public AlphaAnimator(AlphaAnimatorBuilder builder) {
        this.builder = builder;
    }

    public void setDrawableListeners(AlphaAnimatorListener fadeOutListener, AlphaAnimatorListener fadeInListener) {
        this.drawableOutListener = fadeOutListener;
        this.drawableInListener = fadeInListener;
    }

    public void setTextListeners(AlphaAnimatorListener fadeOutListener, AlphaAnimatorListener fadeInListener) {
        this.textOutListener = fadeOutListener;
        this.textInListener = fadeInListener;
    }

    /** Shows the drawable: the text fades out while the drawable fades in. */
    public void startDrawable() {
        run(builder.showTiming, builder.showInterpolators, drawableOutListener, drawableInListener);
    }

    /** Shows the text: the drawable fades out while the text fades in. */
    public void startText() {
        run(builder.hideTiming, builder.hideInterpolators, textOutListener, textInListener);
    }

    private void run(long[] timing, Interpolator[] interpolators, AlphaAnimatorListener out, AlphaAnimatorListener in) {
        cancel();
        fadeOut = fade(1f, 0f, timing[0], timing[2], interpolators[0], out);
        fadeIn = fade(0f, 1f, timing[1], timing[3], interpolators[1], in);
        fadeOut.start();
        fadeIn.start();
    }

    public void cancel() {
        if (fadeOut != null) {
            fadeOut.cancel();
        }
        if (fadeIn != null) {
            fadeIn.cancel();
        }
    }

    static ValueAnimator fade(float from, float to, long start, long end, Interpolator interpolator, AlphaAnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("alpha", from, to));
        animator.setStartDelay(start);
        animator.setDuration(Math.max(0, end - start));
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        if (listener != null) {
            animator.addUpdateListener(listener::onAnimationUpdate);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }
            });
        }
        return animator;
    }
}
