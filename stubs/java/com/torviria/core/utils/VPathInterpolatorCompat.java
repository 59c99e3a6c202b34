// Stand-in for the widget library's interpolator factory (com.torviria.core.utils.VPathInterpolatorCompat): hands on to android's PathInterpolator.
package com.torviria.core.utils;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class VPathInterpolatorCompat {
    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return new PathInterpolator(controlX1, controlY1, controlX2, controlY2);
    }
}
