// Stands in for com.airbnb.lottie.LottieDrawable (Lottie, an AAR that needs androidx appcompat, not used here). The
// Lottie renderer is not rebuilt: this drawable keeps the composition, its scaled size, progress and playback
// (a ValueAnimator runs the progress over the composition's duration) but draws nothing.
package com.airbnb.lottie;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class LottieDrawable extends Drawable implements Animatable {
    private LottieComposition composition;
    private float scale = 1f;
    private float progress;
    private int alpha = 255;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LottieDrawable() {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public boolean setComposition(LottieComposition composition) {
        if (this.composition == composition) {
            return false;
        }
        this.composition = composition;
        animator.setDuration((long) composition.getDuration());
        invalidateSelf();
        return true;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        if (animator.isRunning()) {
            animator.setCurrentFraction(this.progress);
        }
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    @Override
    public int getIntrinsicWidth() {
        return composition == null ? -1 : (int) (composition.getBounds().width() * scale);
    }

    @Override
    public int getIntrinsicHeight() {
        return composition == null ? -1 : (int) (composition.getBounds().height() * scale);
    }

    @Override
    public void start() {
        if (composition != null && !animator.isRunning()) {
            animator.start();
            animator.setCurrentFraction(progress);
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        // No renderer in this stand-in.
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
