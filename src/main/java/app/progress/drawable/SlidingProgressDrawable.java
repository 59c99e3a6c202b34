/*
 * Draws an indeterminate horizontal bar: a rounded track filling the bounds and a rounded segment
 * between startEdge and endEdge, mirrored for right-to-left layouts. Two ValueAnimators sweep
 * across the bounds inside one AnimatorSet: expandAnimator drives startEdge, and shrinkAnimator,
 * which is delayed and slow to start, drives endEdge, so the segment opens and then closes. The
 * set's end listener restarts it through resumeAnimation until stopAnimation sets stopped, removes
 * the listeners and flags pendingResume, so that a later resumeAnimation reattaches them.
 */
package app.progress.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.PathInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.R;

public class SlidingProgressDrawable extends Drawable {
    public static final String logTag = "d";
    public final Paint progressPaint;
    public final Paint trackPaint;
    public final Context context;

    public int progressColor, backgroundColor;
    public int strokeWidth;

    public final RectF progressRect = new RectF();
    public final RectF trackRect = new RectF();
    public final ValueAnimator.AnimatorUpdateListener expandListener;
    public final ValueAnimator.AnimatorUpdateListener shrinkListener;
    public final AnimatorSet animatorSet = new AnimatorSet();
    public final Animator.AnimatorListener animatorListener;

    public final boolean rtl = VDisplayUtils.isRtl();

    /**
     * Sentinel for edges outside a cycle; onAnimationEnd resets both edges to it before
     * restarting.
     */
    public final float unsetValue = -1.0F;

    public float startEdge = unsetValue, endEdge = unsetValue;
    public int startX, endX;
    /**
     * stopped blocks drawing and the end-listener restart; pendingResume is true between
     * stopAnimation and the next resumeAnimation that reattaches the listeners.
     */
    public boolean stopped = false;
    public boolean pendingResume = false;
    public float cornerRadius = VResUtils.dp2Px(2);

    public ValueAnimator expandAnimator;
    public ValueAnimator shrinkAnimator;

    public SlidingProgressDrawable(Context context) {
        this.context = context;
        expandListener = animator -> startEdge = (float) animator.getAnimatedValue();
        shrinkListener = animator -> endEdge = (float) animator.getAnimatedValue();
        animatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                super.onAnimationStart(animation);
                if (rtl) {
                    // Both edges start at the sweep's origin, so each cycle begins with a
                    // zero-width segment.
                    endEdge = startEdge = getBounds().right;
                } else {
                    endEdge = startEdge = getBounds().left;
                }
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                super.onAnimationEnd(animation);
                // Cancelling the set in stopAnimation also reports an end, and this check keeps
                // that end from restarting the set.
                if (stopped) {
                    return;
                }
                endEdge = startEdge = unsetValue;
                resumeAnimation();
            }

        };
        progressPaint = new Paint();
        trackPaint = new Paint();
        strokeWidth = VResUtils.dp2Px(1);
        initPaints();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Once stopped, neither the track nor the segment is drawn.
        if (stopped) {
            return;
        }
        //底层背景
        trackRect.set(getBounds());
        canvas.save();
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);

        // 设置进度条动画的矩形区域
        progressRect.set(rtl ? endEdge : startEdge, 0, rtl ? startEdge : endEdge, getBounds().height());
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int i) {
        // The alpha applies to both paints and overrides their colours' alpha until a colour is
        // set again.
        progressPaint.setAlpha(i);
        trackPaint.setAlpha(i);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Snapshot of the current bounds; onBoundsChange refreshes it and the animators' endpoints.
     */
    public final void updateBounds() {
        Rect rect = getBounds();
        // For bounds with left 10 and right 310: LTR sweeps from 10 to 310, RTL from 310 to 10.
        startX = rtl ? rect.right : rect.left;
        endX = rtl ? rect.left : rect.right;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds();
        // The animators exist only after initAnimators; once they do, a resize retargets them so
        // the next sweep spans the new width.
        if (expandAnimator != null) {
            expandAnimator.setFloatValues(startX, endX);
        }
        if (shrinkAnimator != null) {
            shrinkAnimator.setFloatValues(startX, endX);
        }
    }

    public final void initPaints() {
        VLogUtils.d(logTag, " init");
        progressColor = VResUtils.getColor(context, R.color.torviria_progressbar_horizontal_progress_rom15_0);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.FILL);
        backgroundColor = VResUtils.getColor(context, R.color.torviria_progressbar_horizontal_background_rom15_0);
        trackPaint.setColor(backgroundColor);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    // 初始化动画
    public final void initAnimators() {
        VLogUtils.d(logTag, "initAnimation");
        updateBounds();
        long l = 1000L;
        // The animators are built once and reused across restarts; later bound changes reach them
        // through onBoundsChange.
        if (expandAnimator == null) {
            // Expand runs for 1000 ms with a fast-start curve.
            expandAnimator = ValueAnimator.ofFloat(startX, endX);
            expandAnimator.setDuration(l);
            expandAnimator.setInterpolator(new PathInterpolator(0.32f, 0.94f, 0.6f, 1.0f));
            expandAnimator.addUpdateListener(expandListener);
        }

        if (shrinkAnimator == null) {
            shrinkAnimator = ValueAnimator.ofFloat(startX, endX);
            shrinkAnimator.setDuration(l);
            // Starts 200 ms after expand with a slow-start curve, so endEdge lags startEdge,
            // letting the segment grow and then close as endEdge catches up.
            shrinkAnimator.setStartDelay(200L);
            shrinkAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.68f, 0.06f));
            shrinkAnimator.addUpdateListener(shrinkListener);
        }
    }

    public void setProgressColor(int color) {
        progressColor = color;
        progressPaint.setColor(progressColor);
        invalidateSelf();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        trackPaint.setColor(backgroundColor);
        invalidateSelf();
    }


    public void startAnimation() {
        VLogUtils.d(logTag, " startAnimator");
        playAnimations();
    }

    public final void playAnimations() {
        stopped = false;
        initAnimators();
        //播放动画
        animatorSet.playTogether(expandAnimator, shrinkAnimator);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    public void resumeAnimation() {
        stopped = false;
        // Listeners are reattached only after a stopAnimation, so resuming a set that was never
        // stopped does not add duplicates.
        if (expandAnimator != null && shrinkAnimator != null && pendingResume) {
            expandAnimator.addUpdateListener(expandListener);
            shrinkAnimator.addUpdateListener(shrinkListener);
            animatorSet.addListener(animatorListener);
            pendingResume = false;
        }
        // If the set is running there is nothing to do; if paused it resumes where it was;
        // otherwise, ended or cancelled, a new cycle starts, which fires onAnimationStart to reset
        // the edges.
        if (animatorSet.isRunning()) {
            return;
        } else if (animatorSet.isPaused()) {
            animatorSet.resume();
        } else {
            animatorSet.start();
        }
    }

    /**
     * Removes the set's listeners; pendingResume marks them and the update listeners for
     * reattachment on resume.
     */
    public void stopAnimation() {
        VLogUtils.d(logTag, " stopAnimation");
        stopped = true;
        if (expandAnimator != null) {
            if (expandAnimator.isRunning()) {
                expandAnimator.pause();
                expandAnimator.cancel();
            }
            expandAnimator.removeAllUpdateListeners();
        }
        if (shrinkAnimator != null) {
            if (shrinkAnimator.isRunning()) {
                shrinkAnimator.pause();
                shrinkAnimator.cancel();
            }
            shrinkAnimator.removeAllUpdateListeners();
        }
        if (animatorSet.isRunning()) {
            animatorSet.pause();
            animatorSet.cancel();
        }
        animatorSet.removeAllListeners();
        pendingResume = true;
    }
}
