package app.beldedex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A press highlight of a ListSelectorDrawable: it fills the drawable's bounds with the press color
 * at an alpha that an animator moves, and asks the drawable to redraw while it runs.
 */
public abstract class RippleBase {
    public final ListSelectorDrawable owner;
    public final Rect bounds = new Rect();
    public float currentAlpha;
    public ValueAnimator animator;
    public boolean finished;

    public RippleBase(ListSelectorDrawable owner) {
        this.owner = owner;
        onBoundsChange();
    }

    public void onBoundsChange() {
        bounds.set(owner.getBounds());
    }

    public boolean isFinished() {
        return finished;
    }

    /** Stops the animation at once and marks the ripple finished. */
    public void end() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        finished = true;
    }

    public void animateAlpha(float from, float to, long duration, long delay, android.animation.TimeInterpolator interpolator, boolean finishAtEnd) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(a -> {
            currentAlpha = (float) a.getAnimatedValue();
            owner.invalidateSelf();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (finishAtEnd) {
                    finished = true;
                }
                owner.invalidateSelf();
            }
        });
        animator.start();
    }

    private int color(Paint paint) {
        int base = owner.pressColor.getColorForState(owner.getState(), owner.pressColor.getDefaultColor());
        int alpha = Math.round(android.graphics.Color.alpha(base) * Math.max(0f, Math.min(1f, currentAlpha)));
        return (alpha << 24) | (base & 0xFFFFFF);
    }

    public void draw(Canvas canvas, Paint paint) {
        if (currentAlpha <= 0f) {
            return;
        }
        int oldColor = paint.getColor();
        paint.setColor(color(paint));
        canvas.drawRect(bounds, paint);
        paint.setColor(oldColor);
    }

    public void drawWithCorners(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        if (currentAlpha <= 0f) {
            return;
        }
        float tl = topLeft ? radius : 0;
        float tr = topRight ? radius : 0;
        float br = bottomRight ? radius : 0;
        float bl = bottomLeft ? radius : 0;
        Path path = new Path();
        path.addRoundRect(new RectF(bounds), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        int oldColor = paint.getColor();
        paint.setColor(color(paint));
        canvas.drawPath(path, paint);
        paint.setColor(oldColor);
    }
}
