/*
 * Library-backed variant of CustomAnimatable2Compat: each override casts to
 * AnimatedVectorDrawableCompat and does nothing when the drawable is another type, loading through
 * the library with a theme wrapper, handing out a mutated drawable, restarting it from an end
 * callback to loop it, and clearing callbacks before stopping.
 */
package app.progress.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import animation.AnimationCallback;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat;

public class CompatAnimatable2Compat extends CustomAnimatable2Compat {
    public CompatAnimatable2Compat(Context context, int uiMode, int id) {
        super(context, uiMode, id);
    }

    @Override
    public void setTargetColor(String key, int color) {
        // Both guards make recolouring a no-op rather than a crash when loading produced nothing
        // or a different drawable type.
        if (drawable == null) {
            return;
        }
        if (!(drawable instanceof AnimatedVectorDrawableCompat)) {
            return;
        }
        ((AnimatedVectorDrawableCompat) drawable).f(key, color);
    }

    /**
     * Clears callbacks first, then stops, so the end that stopping fires cannot run the looping
     * onAnimationEnd restart.
     */
    @Override
    public void stopAnimation(Drawable animatedCallback2Compat) {
        // Drawables of any other type are left running.
        if (!(animatedCallback2Compat instanceof AnimatedVectorDrawableCompat)) {
            return;
        }
        AnimatedVectorDrawableCompat animatedCallback2Compat2 = ((AnimatedVectorDrawableCompat) animatedCallback2Compat);
        animatedCallback2Compat2.clearAnimationCallbacks();
        animatedCallback2Compat2.stop();
    }

    @Override
    public Drawable loadDrawable(Context context, int uiMode, int id) {
        // The uiMode value is used as the wrapper's theme resource, so the drawable's themed
        // attributes resolve against that theme.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, uiMode);
        com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat avd = AnimatedVectorDrawableCompat.a(contextThemeWrapper, id);
        // mutate gives this instance its own state, so recolouring does not reach other drawables
        // loaded from the same resource.
        return (com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat) avd.mutate();
    }

    @Override
    public Drawable getDrawable2() {
        return (com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat) drawable.mutate();
    }

    @Override
    public void setAnimatedCallback(Drawable drawable) {
        VLogUtils.d("VCustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        if (drawable instanceof com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat) {
            com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat avd = (com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat) drawable;
            avd.start();
            // Old callbacks are cleared after the start, so a restart callback from an earlier
            // call is not left behind next to the new one.
            avd.clearAnimationCallbacks();
            AnimationCallback animationCallback = new AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    // Restarting from the end callback is what makes the animation loop until
                    // stopAnimation clears the callbacks.
                    super.onAnimationEnd(drawable);
                    ((com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat) drawable).start();
                    VLogUtils.d("VCustomAnimatedVectorDrawableCompat", "onAnimationEnd drawable=" + drawable);
                }
            };
            if (drawable != null)
                ((AnimatedVectorDrawableCompat) drawable).c(animationCallback);
        }
    }
}
