// Stand-in for the old framework-support unit helper (lib.framework.support.util.DisplayUtils).
package lib.framework.support.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
