package gridcontainer;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * A view that follows the window state through a BaseStateManager.
 */
public interface ResponsiveCallback {
    Activity getResponsiveSubject();

    /**
     * Called once on register and, on each change, before onResponsiveConfigChanged.
     */
    void updateResponsiveState(ResponsiveState state);

    void onResponsiveConfigChanged(Configuration config, ResponsiveState state, boolean changed);
}
