package ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Night mode handling of scrolling views.
 */
public abstract class ScrollViewUtils {

    /**
     * With follow set, the view is forced dark or light as the system's night mode is; otherwise
     * the system's automatic dark treatment is left on.
     */
    public static void applyDarkMode(Context context, View view, boolean follow) {
        if (view == null || context == null) {
            return;
        }
        boolean night = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        // With follow off, force dark is always allowed. With follow on, it is allowed only in
        // night mode. setForceDarkAllowed needs API 29.
        view.setForceDarkAllowed(!follow || night);
    }
}
