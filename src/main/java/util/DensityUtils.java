package util;

import android.content.Context;

/**
 * Dp to pixel conversion of the light effect code.
 */
public abstract class DensityUtils {

    /** Dp to whole pixels at the context's display density, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        // Rounds half up: 10 dp at density 2.75 is 27.5, which gives 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
