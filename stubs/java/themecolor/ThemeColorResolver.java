// Stand-in for the widget library's theme color lookup (themecolor.ThemeColorResolver): the default color resource of the
// floating button, the application theme's accent color resource (or the platform's blue).
package themecolor;

import android.app.Application;
import android.util.TypedValue;

public class ThemeColorResolver {
    public static int getDefaultColorRes() {
        Application app = android.app.ActivityThread.currentApplication();
        if (app != null) {
            TypedValue value = new TypedValue();
            if (app.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) && value.resourceId != 0) {
                return value.resourceId;
            }
        }
        return android.R.color.holo_blue_dark;
    }
}
