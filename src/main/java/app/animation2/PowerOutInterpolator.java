/*
 * Decelerating interpolator whose eased curve is multiplied by a public, mutable scale.
 */
package app.animation2;

import android.view.animation.Interpolator;

/**
 * 减速插值器：1 - (1 - t)^4.5，再乘以系数
 */
public class PowerOutInterpolator implements Interpolator {

    // 系数
    public float scale;

    public final float factor = 1.5f;

    public PowerOutInterpolator() {
        scale = 1;
    }

    @Override
    public float getInterpolation(final float t) {
        // The exponent is 4.5, so at t = 0.5 the result is 1 - 0.5^4.5 ≈ 0.956 before scaling.
        float result = 1 - (float) Math.pow((1 - t), factor * 3);

        return result * scale;
    }
}
