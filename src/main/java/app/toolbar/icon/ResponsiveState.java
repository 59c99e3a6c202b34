package app.toolbar.icon;

/**
 * The window state as the toolbar reads it: the responsive state of the grid code, under the
 * toolbar's package.
 */
public class ResponsiveState extends gridcontainer.ResponsiveState {
    public ResponsiveState() {
    }

    /**
     * Copies every field of the grid state, the one-letter ones included. A field added to the
     * grid state keeps its default here unless it is copied too.
     */
    public ResponsiveState(gridcontainer.ResponsiveState state) {
        deviceType = state.deviceType;
        b = state.b;
        deviceMode = state.deviceMode;
        windowStatus = state.windowStatus;
        status = state.status;
        orientation = state.orientation;
        screenState = state.screenState;
        a = state.a;
        h = state.h;
        windowWidth = state.windowWidth;
        windowHeight = state.windowHeight;
        configuration = state.configuration;
        display = state.display;
        f = state.f;
        gridInfo = state.gridInfo;
    }
}
