package gridcontainer;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * A view or dialog that follows the window state (device type, orientation, split screen). The
 * BaseStateManager it registers with binds the first state and reports every change; implementers
 * handle the step under one of the names below.
 */
public interface InsetsAware {
    /** The activity whose window state is followed. */
    Activity getResponsiveSubject();

    /**
     * The first state passes down to onResponsiveStateChanged and then setInsetsState; overriding
     * any of them catches it.
     */
    default void onBindResponsive(ResponsiveState state) {
        onResponsiveStateChanged(state);
    }

    default void onResponsiveStateChanged(ResponsiveState state) {
        setInsetsState(state);
    }

    default void setInsetsState(ResponsiveState state) {
    }

    /**
     * Later changes go to onInsetsChanged, not setInsetsState. An implementer overriding only
     * setInsetsState sees just the first state.
     */
    default void onResponsiveLayout(Configuration config, ResponsiveState state, boolean changed) {
        onInsetsChanged(config, state, changed);
    }

    default void onInsetsChanged(Configuration config, ResponsiveState state, boolean changed) {
    }
}
