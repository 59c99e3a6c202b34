package lighteffect;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Stand-in for the light-effect library's EnvironmentChecker (not in the sources): the ambient
 * light needs runtime shaders (Android 13 and later), and it is enabled unless animations are
 * turned off.
 */
public abstract class EnvironmentChecker {

    public static Context context;

    public static boolean isSupported(Context ctx) {
        context = ctx.getApplicationContext();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isEnabled() {
        return context == null
                || Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }
}
