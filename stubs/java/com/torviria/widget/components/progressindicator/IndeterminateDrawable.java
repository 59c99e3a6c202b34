// Stand-in for the widget library's indeterminate progress drawable (com.torviria.widget.components.progressindicator.IndeterminateDrawable):
// the drawable that an indicator animator redraws; its animation fraction moves the indicator.
package com.torviria.widget.components.progressindicator;

import android.graphics.drawable.Drawable;

public abstract class IndeterminateDrawable extends Drawable {
    private float animationFraction;

    public float getAnimationFraction() {
        return animationFraction;
    }

    public void setAnimationFraction(float fraction) {
        animationFraction = fraction;
        invalidateSelf();
    }
}
