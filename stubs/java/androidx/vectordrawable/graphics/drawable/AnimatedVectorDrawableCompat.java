// Stands in for androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat (androidx vectordrawable, not
// served here): wraps the platform AnimatedVectorDrawable that the resource inflates to.
package androidx.vectordrawable.graphics.drawable;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * Has none of the library's animation callback registration methods.
 */
public class AnimatedVectorDrawableCompat extends DrawableWrapper implements Animatable2Compat {
    private final AnimatedVectorDrawable drawable;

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
}
