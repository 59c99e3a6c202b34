package gridcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Binds a view or dialog to the state of its window: it hands over the first state when the
 * subject registers and a new one on every configuration change.
 */
public class BaseStateManager {
    private InsetsAware insetsAware;
    private ResponsiveCallback callback;
    private ResponsiveState state;

    public void register(InsetsAware aware) {
        this.insetsAware = aware;
        // The state is stored before the subject is told, so getResponsiveState already returns it
        // during onBindResponsive.
        this.state = compute(aware.getResponsiveSubject());
        aware.onBindResponsive(state);
    }

    public void attach(InsetsAware aware) {
        // Same as register.
        register(aware);
    }

    public void register(ResponsiveCallback callback) {
        // Registering one kind keeps the other, so an InsetsAware and a callback can both be told
        // of changes.
        this.callback = callback;
        this.state = compute(callback.getResponsiveSubject());
        callback.updateResponsiveState(state);
    }

    public ResponsiveState getResponsiveState() {
        return state;
    }

    public void onConfigurationChanged(Configuration config) {
        // The InsetsAware's activity wins. With neither registered the subject is null and compute
        // gives a default state.
        Activity subject = insetsAware != null ? insetsAware.getResponsiveSubject()
                : callback != null ? callback.getResponsiveSubject() : null;
        ResponsiveState newState = compute(subject);
        // Only these four fields count. Any other difference, such as the height, is reported as
        // unchanged.
        boolean changed = state == null || newState.deviceType != state.deviceType || newState.windowStatus != state.windowStatus
                || newState.orientation != state.orientation || newState.windowWidth != state.windowWidth;
        state = newState;
        if (insetsAware != null) {
            insetsAware.onResponsiveLayout(config, newState, changed);
        }
        if (callback != null) {
            // The callback gets the new state before it hears of the change.
            callback.updateResponsiveState(newState);
            callback.onResponsiveConfigChanged(config, newState, changed);
        }
    }

    private static ResponsiveState compute(Context context) {
        return ResponsiveUtils.getResponsiveState(context);
    }
}
