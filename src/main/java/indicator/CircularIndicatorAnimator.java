/*
 * Drives a one-segment indeterminate animation. An infinitely repeating ObjectAnimator moves
 * animationFraction from 0 to 1 each second through ANIMATION_FRACTION_PROPERTY, and each frame's
 * setAnimationFraction updates the inherited segmentFractions and indicatorColors and invalidates
 * the drawable. Each repeat advances to the next spec color. startAnimator must run first, since
 * startEndAnimator does nothing until the animators exist; startEndAnimator then lets the current
 * cycle finish and reports the end to the registered callback.
 */
package indicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.Arrays;

public final class CircularIndicatorAnimator extends IndicatorAnimator {
    /**
     * Index into spec.indicatorColors. That array must be non-empty, since resetAnimation reads
     * index 0 and the repeat listener takes the modulo of its length.
     */
    public int colorIndex = 0;
    public ObjectAnimator repeatAnimator;
    public ObjectAnimator endAnimator;
    /**
     * Set by the repeat listener and consumed on the next frame, so the new color is applied on
     * the first frame of the next cycle.
     */
    public boolean needColorUpdate;
    public final IndicatorSpec spec;
    public Animatable2Compat.AnimationCallback animationCallback = null;
    public float animationFraction;

    public CircularIndicatorAnimator(@NonNull Context context, @NonNull IndicatorSpec newSpec) {
        // One segment: the base class allocates two segment fractions and one color.
        super(1);
        spec = newSpec;
    }

    @NonNull
    public static final Property<CircularIndicatorAnimator, Float>
            ANIMATION_FRACTION_PROPERTY =
            new Property<CircularIndicatorAnimator, Float>(Float.class, "animationFraction") {
                @NonNull
                @Override
                public Float get(@NonNull CircularIndicatorAnimator drawable) {
                    return drawable.getAnimationFraction();
                }

                @Override
                public void set(
                        @NonNull CircularIndicatorAnimator drawable, @NonNull Float animationFraction) {
                    drawable.setAnimationFraction(animationFraction);
                }
            };

    private void ensureAnimators() {
        if (repeatAnimator == null) {
            repeatAnimator =
                    ObjectAnimator.ofFloat(this, ANIMATION_FRACTION_PROPERTY, 0, 1f);
            repeatAnimator.setDuration(
                    1000L);
            repeatAnimator.setInterpolator(null);
            repeatAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            repeatAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationRepeat(@NonNull Animator animation) {
                            super.onAnimationRepeat(animation);
                            // With three colors, index 2 wraps to 0.
                            colorIndex = (colorIndex + 1) % spec.indicatorColors.length;
                            needColorUpdate = true;
                        }
                    });
        }
        if (endAnimator == null) {
            endAnimator =
                    ObjectAnimator.ofFloat(this, ANIMATION_FRACTION_PROPERTY, 1f);
            endAnimator.setDuration(1000);
            endAnimator.setInterpolator(null);
            endAnimator.addListener(
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Stops the repeating animator before the callback is notified with
                            // the drawable.
                            cancelAnimator();
                            if (animationCallback != null) {
                                animationCallback.onAnimationEnd(
                                        drawable);
                            }
                        }
                    });
        }
    }

    private void updateColorsIfNeeded() {
        if (needColorUpdate) {
            Arrays.fill(
                    indicatorColors,
                    ColorUtils.setAlphaComponent(
                            spec.indicatorColors[colorIndex], drawable.getAlpha()));
            needColorUpdate = false;
        }
    }

    private void updateSegments(float newAnimationFraction) {
        // Both fractions get 2 plus the progress, the range LinearIndicatorDelegate.drawSegment
        // treats as a sliding cap segment. With trackWidth 300 the cap is 169.2 wide: at progress
        // 0 it spans -169.2 to 0, at 0.5 it spans 65.4 to 234.6, and at 1 it spans 300 to 469.2.
        for (int i = 0; i < 2; i++) {
            segmentFractions[i] =
                    2f + newAnimationFraction;
        }
    }

    @Override
    public void startAnimator() {
        ensureAnimators();
        resetAnimation();
        repeatAnimator.start();
    }

    // Stops the repeating animation and runs the current cycle to its end over the remaining time.
    @Override
    public void startEndAnimator() {
        // Skipped if startAnimator never ran or the end animation is already running. When the
        // drawable is hidden, the repeat stops and no end callback is sent. At fraction 0.25 the
        // end runs from 0.25 to 1 over 750 ms.
        if (endAnimator != null && !endAnimator.isRunning()) {
            cancelAnimator();
            if (drawable.isVisible()) {
                endAnimator.setFloatValues(animationFraction, 1f);
                endAnimator.setDuration(
                        (long) ((1f - animationFraction) * 1000));
                endAnimator.start();
            }
        }
    }

    @Override
    public void restartAnimator() {
        // Only resets the color state; the running animator's fraction is left as it is.
        resetAnimation();
    }

    public void resetAnimation() {
        colorIndex = 0;
        int color = spec.indicatorColors[colorIndex];
        indicatorColors[0] = ColorUtils.setAlphaComponent(color, drawable.getAlpha());
    }

    @Override
    public void cancelAnimator() {
        if (repeatAnimator != null) {
            repeatAnimator.cancel();
        }
    }

    @Override
    public void setAnimationCallback(
            @NonNull Animatable2Compat.AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    @Override
    public void clearAnimationCallback() {
        animationCallback = null;
    }

    private float getAnimationFraction() {
        return animationFraction;
    }

    /**
     * Called for each animated value. setDrawable must have been called first, since this reads
     * and invalidates the drawable.
     */
    public void setAnimationFraction(float newFraction) {
        animationFraction = newFraction;
        updateSegments(animationFraction);
        updateColorsIfNeeded();
        drawable.invalidateSelf();
    }
}
