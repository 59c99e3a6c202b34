// Stand-in for the widget library's animated vector drawable (com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat):
// hands on to android's AnimatedVectorDrawable (wrapped), with the library's short names for loading it, recoloring a named
// path and registering an end callback.
package com.torviria.widget.drawable.animated;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import com.torviria.core.utils.VSvgColorUtils;

import java.util.HashMap;

public class AnimatedVectorDrawableCompat extends DrawableWrapper implements Animatable2 {
    /** Version of this drawable's API. */
    public static int h = 1;

    public AnimatedVectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    /** Loads the animated vector drawable of the resource. */
    public static AnimatedVectorDrawableCompat a(Context context, int resId) {
        return new AnimatedVectorDrawableCompat(context.getDrawable(resId));
    }

    /** Colors the named path. */
    public void f(String pathName, int color) {
        HashMap<String, Integer> colors = new HashMap<>();
        colors.put(pathName, color);
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(getDrawable(), colors);
    }

    /** Registers an animation callback. */
    public void c(Animatable2.AnimationCallback callback) {
        registerAnimationCallback(callback);
    }

    private Animatable2 animatable() {
        return getDrawable() instanceof Animatable2 ? (Animatable2) getDrawable() : null;
    }

    @Override
    public void start() {
        if (animatable() != null) {
            animatable().start();
        }
    }

    @Override
    public void stop() {
        if (animatable() != null) {
            animatable().stop();
        }
    }

    @Override
    public boolean isRunning() {
        return animatable() != null && animatable().isRunning();
    }

    @Override
    public void registerAnimationCallback(Animatable2.AnimationCallback callback) {
        if (animatable() != null) {
            animatable().registerAnimationCallback(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(Animatable2.AnimationCallback callback) {
        return animatable() != null && animatable().unregisterAnimationCallback(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        if (animatable() != null) {
            animatable().clearAnimationCallbacks();
        }
    }
}
