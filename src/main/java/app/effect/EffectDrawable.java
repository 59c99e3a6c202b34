/*
 * A drawable that hands drawing and size changes to an attached effect. It draws only when an
 * effect is set and the canvas is hardware accelerated, unless the effect does not require
 * hardware. On every bounds change it passes the new size together with the previous one.
 */
package app.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class EffectDrawable extends Drawable {

    public BaseCanvasEffect effect;
    public int lastWidth,lastHeight;


    public void setEffect(BaseCanvasEffect effect) {
        this.effect = effect;
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: an effect whose requiresHardware is true, drawn on a software canvas, draws
        // nothing; if it returns false, it draws either way.
        if (effect != null && ((effect.requiresHardware() && canvas.isHardwareAccelerated()) || !effect.requiresHardware())) {
            effect.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        // Reports OPAQUE whatever the effect draws; alpha and color filter calls have no effect.
        return PixelFormat.OPAQUE;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        if (effect != null) {
            // lastWidth and lastHeight start at 0, so the first bounds change reports an old size
            // of 0 by 0.
            effect.onSizeChanged(bounds.width(), bounds.height(), lastWidth, lastHeight);
            lastWidth = bounds.width();
            lastHeight = bounds.height();
        }
    }
}
