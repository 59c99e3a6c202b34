package com.vivo.findphone.baselibrary.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Marks the item that a settings search led to: the item is scrolled into view and its
 * background flashes the accent color, fading back to what it was.
 */
public class HighlightHelper {
    private static final long HIGHLIGHT_DURATION = 1500L;
    private final int highlightColor;

    /**
     * The accent color is read once here, so a theme change later is not picked up by this
     * instance.
     */
    public HighlightHelper(Context context) {
        highlightColor = ThemeColorUtils.getThemePrimaryColor();
    }

    public void highlight(final View view, final boolean animate) {
        if (view == null) {
            return;
        }
        // Posting waits until the view is laid out, so its width and height are set for the scroll
        // request.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), false);
                // The background is captured before any recoloring so the animated path can
                // restore it. The non-animated path leaves the tint in place.
                final Drawable original = view.getBackground();
                if (!animate) {
                    // Alpha 0x33 is about 20% of the accent color.
                    view.setBackgroundColor(Color.argb(0x33, Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor)));
                    return;
                }
                ValueAnimator animator = ValueAnimator.ofArgb(
                        Color.argb(0x33, Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor)),
                        Color.TRANSPARENT);
                animator.setDuration(HIGHLIGHT_DURATION);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setBackgroundColor((Integer) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new android.animation.AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        // The original drawable is put back rather than leaving the transparent
                        // end color, so drawable backgrounds return intact.
                        view.setBackground(original);
                    }
                });
                animator.start();
            }
        });
    }
}
