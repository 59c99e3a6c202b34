package app.toolbar.icon;

import android.content.Context;

/**
 * The grid code's window state helpers, giving the toolbar's ResponsiveState.
 */
public class ResponsiveUtils extends gridcontainer.ResponsiveUtils {
    /**
     * Each call wraps the grid's state in a new toolbar ResponsiveState.
     */
    public static ResponsiveState getResponsiveState(Context context) {
        return new ResponsiveState(gridcontainer.ResponsiveUtils.getResponsiveState(context));
    }
}
