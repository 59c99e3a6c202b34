package app.fastscroll;

import android.graphics.Color;

/**
 * Brightness checks of colors.
 */
public class ColorBrightnessUtils {
    /** Whether the perceived brightness of the color (0..100) is at most maxPercent. */
    public static boolean isBrightnessInRange(int color, int maxPercent) {
        // Weighted luma with 0.299, 0.587 and 0.114. For example, pure white gives 100 and pure
        // green gives about 58.7.
        double brightness = (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255.0 * 100.0;
        return brightness <= maxPercent;
    }
}
