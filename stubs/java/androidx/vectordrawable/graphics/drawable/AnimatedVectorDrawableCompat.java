// Stands in for androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat (androidx vectordrawable, not
// served here): wraps the platform AnimatedVectorDrawable that the resource inflates to.
package androidx.vectordrawable.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

import java.util.HashMap;
import java.util.Map;

public class AnimatedVectorDrawableCompat extends DrawableWrapper implements Animatable2Compat {
    private final AnimatedVectorDrawable drawable;
    private final Map<AnimationCallback, Animatable2.AnimationCallback> callbacks = new HashMap<>();

    private AnimatedVectorDrawableCompat(AnimatedVectorDrawable drawable) {
        super(drawable);
        this.drawable = drawable;
    }

    /** Returns null when the resource is not an animated vector drawable. */
    public static AnimatedVectorDrawableCompat create(Context context, int resId) {
        Drawable d = context.getResources().getDrawable(resId, context.getTheme());
        return d instanceof AnimatedVectorDrawable ? new AnimatedVectorDrawableCompat((AnimatedVectorDrawable) d) : null;
    }

    @Override
    public void start() {
        drawable.start();
    }

    @Override
    public void stop() {
        drawable.stop();
    }

    @Override
    public boolean isRunning() {
        return drawable.isRunning();
    }

    @Override
    public void registerAnimationCallback(final AnimationCallback callback) {
        if (callback == null || callbacks.containsKey(callback)) {
            return;
        }
        Animatable2.AnimationCallback platform = new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable d) {
                callback.onAnimationStart(AnimatedVectorDrawableCompat.this);
            }

            @Override
            public void onAnimationEnd(Drawable d) {
                callback.onAnimationEnd(AnimatedVectorDrawableCompat.this);
            }
        };
        callbacks.put(callback, platform);
        drawable.registerAnimationCallback(platform);
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        Animatable2.AnimationCallback platform = callbacks.remove(callback);
        return platform != null && drawable.unregisterAnimationCallback(platform);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
        drawable.clearAnimationCallbacks();
    }
}
