package gridcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VViewUtils;

/**
 * Works out the ResponsiveState of a context's window from its configuration and the device type.
 */
public class ResponsiveUtils {
    public static ResponsiveState getResponsiveState(Context context) {
        ResponsiveState state = new ResponsiveState();
        // With no context the state keeps its defaults and has no configuration, display or grid.
        if (context == null) {
            return state;
        }
        Configuration config = context.getResources().getConfiguration();
        // A copy, so later changes to the context's configuration do not alter this state.
        state.configuration = new Configuration(config);
        // The order decides: a device that is both pad and fold counts as a pad.
        state.deviceType = VDeviceUtils.isPad() ? 2 : VDeviceUtils.isFold() ? 4 : VDeviceUtils.isFlipFold(context) ? 8 : 1;
        state.b = state.deviceType;
        state.orientation = getOrientation(config);
        Activity activity = VViewUtils.getActivityFromContext(context);
        int status = 1;
        if (activity != null) {
            // Picture in picture wins over multi-window. Without an activity the status stays full
            // screen.
            if (activity.isInPictureInPictureMode()) {
                status = 256;
            } else if (activity.isInMultiWindowMode()) {
                // Windowing mode 5 counts as a free-form window (4). Any other multi-window mode
                // counts as split screen (2).
                status = config.windowConfiguration != null && config.windowConfiguration.getWindowingMode() == 5 ? 4 : 2;
            }
        }
        state.windowStatus = status;
        state.status = status;
        state.windowWidth = config.screenWidthDp;
        state.windowHeight = config.screenHeightDp;
        // A height of 0 counts as normal, not small.
        state.screenState = config.screenHeightDp > 0 && config.screenHeightDp < 480 ? 2 : 1;
        // For example 600dp gives 2 and 840dp gives 4.
        int widthType = config.screenWidthDp >= 840 ? 4 : config.screenWidthDp >= 600 ? 2 : 1;
        state.a = widthType;
        state.h = widthType;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        state.display = wm == null ? null : wm.getDefaultDisplay();
        state.f = state.display;
        int columns = widthType == 4 ? 12 : widthType == 2 ? 8 : 4;
        // Compact gives 4 columns, gutter 12 and margin 24. Medium and expanded give 8 or 12
        // columns, gutter 16 and margin 32.
        state.gridInfo = new GridInfo(config.screenWidthDp, 0, config.screenWidthDp, columns, columns == 4 ? 12 : 16, columns == 4 ? 24 : 32, widthType);
        return state;
    }

    public static int getOrientation(Configuration config) {
        return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    public static boolean isMultiWindow(int windowStatus) {
        return windowStatus == 2 || windowStatus == 4;
    }

    public static boolean isKeepCollapsedWindowStatus(int windowStatus) {
        // Split screen (2) does not count here. Only free-form and picture in picture do.
        return windowStatus == 4 || windowStatus == 256;
    }

    public static int getScreenType(int screenState) {
        return screenState;
    }

    /** Whether the width type is the compact one. */
    public static boolean u(int widthType) {
        return widthType == 1;
    }

    /** The width type (1 compact, 2 medium, 4 expanded) as it stands. */
    public static int k(int widthType) {
        return widthType;
    }

    public static boolean isSplitScreen(Context context) {
        Activity activity = VViewUtils.getActivityFromContext(context);
        return activity != null && activity.isInMultiWindowMode();
    }

    public static boolean isLargeScreen(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the grid layouts indent their content (a system switch, on unless turned off). */
    public static boolean getLayoutGridDelegate() {
        // Any value but "0", including an unset property, turns it on.
        return !"0".equals(VSystemPropertiesUtils.get("persist.vivo.responsive.grid", "1"));
    }
}
