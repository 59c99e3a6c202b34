package app.beldedex;

import android.content.Context;
import android.graphics.Color;

/**
 * Colors of the pressed list selector.
 */
public class ColorUtil {
    /**
     * Luma gray level (0..255) above which a text color counts as light; rows with a lighter
     * title use the dark-theme press colors.
     */
    public static int grayThreshold = 156;

    /**
     * The press color that goes with a text color: the text color at 10% alpha, drawn over the
     * row's background.
     */
    public static int deriveClickColor(Context context, int textColor) {
        return Color.argb(0x1A, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
    }
}
