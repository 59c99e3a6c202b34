/*
 * Base Drawable that passes drawing, opacity, bounds, alpha and color filter on to an inner
 * EffectDrawable that a subclass assigns. Until drawable is set, each override does nothing and
 * getOpacity returns 0. withView runs an action on the weakly held view only when viewRef is set,
 * the view has not been collected, and DeviceCapability reports available.
 */
package ambientlight;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import app.effect.EffectDrawable;

import common.DeviceCapability;
import util.Logger;

public abstract class BaseEffectDrawable extends Drawable {
    public WeakReference viewRef;
    public EffectDrawable drawable;

    public void withView(Consumer<View> action) {
        if (viewRef == null || !DeviceCapability.getInstance().isAvailable()) {
            Logger.debug("BaseEffectDrawable", "ifViewNotNUll: mViewRef is null");
            return;
        }

        View view = (View) viewRef.get();
        if (view == null) {
            return;
        }

        action.accept(view);
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.drawable != null) {
            this.drawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        if (this.drawable != null) {
            return this.drawable.getOpacity();
        }
        // 0 is PixelFormat.UNKNOWN, which is reported while there is no inner drawable.
        return 0;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // The super call records the bounds on this Drawable, and the inner drawable then gets the
        // same rectangle.
        super.onBoundsChange(bounds);
        if (this.drawable != null) {
            this.drawable.setBounds(bounds);
        }

    }

    @Override
    public void setAlpha(int alpha) {
        if (this.drawable != null) {
            this.drawable.setAlpha(alpha);
        }

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.drawable != null) {
            this.drawable.setColorFilter(colorFilter);
        }

    }
}
