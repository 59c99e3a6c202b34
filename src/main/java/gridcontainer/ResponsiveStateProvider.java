package gridcontainer;

import android.app.Activity;

/**
 * The window state of an activity.
 */
public class ResponsiveStateProvider {
    public static ResponsiveState getResponsiveState(Activity activity) {
        // Unlike ResponsiveUtils, a null activity gives null, not a default state.
        return activity == null ? null : ResponsiveUtils.getResponsiveState(activity);
    }
}
