package engine;

import android.content.Context;
import android.content.res.Resources;

/**
 * Tells whether symbols are drawn at the largest font scale: on when the font scale of the given
 * context (the system's when null) is at 1.75 or more.
 */
public class SymbolEngine {
    private static final SymbolEngine INSTANCE = new SymbolEngine();

    public static SymbolEngine getInstance() {
        return INSTANCE;
    }

    /**
     * A null context falls back to the system resources, so the check then follows the system-wide
     * font scale.
     */
    public boolean isEnabled(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        // Inclusive: a scale of exactly 1.75 already turns symbols on.
        return resources.getConfiguration().fontScale >= 1.75f;
    }
}
