package vibrancy;

import android.view.View;

import util.ReflectionUtils;

/**
 * Stand-in for the light-effect library's vibrancy.EffectUtils (not in the sources): it turns the
 * ROM's view vibrancy (a system blend of the view with what lies under it) on and off through the
 * View methods that ROM adds; on AOSP the views don't have them and nothing changes.
 */
public abstract class EffectUtils {

    public static void enableVibrancy(View view, int priority, int drawOrder, int mode) {
        ReflectionUtils.invokeMethod(view, "setVibrancyEffect", new Class[]{boolean.class, int.class, int.class, int.class},
                new Object[]{true, priority, drawOrder, mode});
    }

    public static void disableVibrancy(View view, int drawOrder, int mode) {
        ReflectionUtils.invokeMethod(view, "setVibrancyEffect", new Class[]{boolean.class, int.class, int.class, int.class},
                new Object[]{false, 0, drawOrder, mode});
    }
}
