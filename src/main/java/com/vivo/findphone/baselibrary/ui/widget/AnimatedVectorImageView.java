/*
 * Image view that plays an animated vector drawable, started and stopped by the caller or, while
 * autoStop is true, on window attach and detach. setAnimatedResource loads the image and caches it
 * in currentDrawable, which startAnimation and stopAnimation then act on. Looping works through a
 * callback that restarts the drawable each time it ends.
 */
package com.vivo.findphone.baselibrary.ui.widget;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 支持 VD 动画动画 View, 自动适配动画的开始/停止
 */
public class AnimatedVectorImageView extends AppCompatImageView {

    /**
     * When true, attaching calls startAnimation and detaching calls stopAnimation, which also sets
     * the view GONE.
     */
    public boolean autoStop = true; // 依附/脱离窗口时是否自动开始/停止动画
    public boolean looping = true; // 是否循环动画
    /**
     * Set from getDrawable after each accepted setAnimatedResource call; start and stop do nothing
     * unless it is an AnimatedVectorDrawable.
     */
    public Drawable currentDrawable; // 当前显示的 drawable

    public AnimatedVectorImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedVectorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置动画资源并且选择是否循环
     * @param resourceId 动画资源ID
     * @param looping 是否循环
     */
    public void setAnimatedResource(int resourceId, boolean looping) {
        // An id of 0 returns before anything changes, keeping the old looping flag, visibility and
        // drawable.
        if (resourceId == 0) {
            return;
        }
        this.looping = looping;
        setVisibility(View.VISIBLE);
        setImageResource(resourceId);
        currentDrawable = getDrawable();
        if (currentDrawable instanceof AnimatedVectorDrawable) {
            startDrawable(((AnimatedVectorDrawable) currentDrawable), looping);
        }
    }

    public void startAnimation() {
        if (!(currentDrawable instanceof AnimatedVectorDrawable)) {
            return;
        }
        setVisibility(View.VISIBLE);
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) currentDrawable;
        startDrawable(drawable, looping);
    }

    /**
     * With looping true it registers a callback whose onAnimationEnd calls start again, so the
     * drawable replays until stopDrawable clears its callbacks; a null drawable is ignored.
     */
    public final void startDrawable(AnimatedVectorDrawable drawable, boolean looping) {
        if (drawable == null) {
            return;
        }
        if (looping) {
            drawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable startedDrawable) {
                }

                @Override
                public void onAnimationEnd(Drawable endedDrawable) {
                    drawable.start();
                }
            });
        }
        drawable.start();
    }

    public void stopAnimation() {
        if (!(currentDrawable instanceof AnimatedVectorDrawable)) {
            return;
        }
        stopDrawable(((AnimatedVectorDrawable) currentDrawable));
        setVisibility(View.GONE);
    }

    public final void stopDrawable(AnimatedVectorDrawable drawable) {
        if (drawable == null) {
            return;
        }
        if (drawable.isRunning()) {

        }
        if (drawable.isStateful()) {

        }
        // Callbacks are removed before stop so the restart callback cannot start the drawable
        // again once it is stopped.
        drawable.clearAnimationCallbacks();
        drawable.stop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!autoStop) {
            return;
        }
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        if (autoStop) {
            stopAnimation();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 设置控制自动停止标识
     * @param autoStop 自动停止
     */
    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    /**
     * Reuses the current looping flag, which is true by default and otherwise holds the value from
     * the last setAnimatedResource call.
     */
    public void setVectorImageResource(int resourceId) {
        setAnimatedResource(resourceId, looping);
    }
}
