package gridcontainer;

import android.content.res.Configuration;
import android.view.Display;

/**
 * The state of a window that the responsive layouts follow. deviceType: 1 phone, 2 pad, 4 foldable,
 * 8 flip. windowStatus: 1 full screen, 2 split screen, 4 free-form window, 256 picture in picture.
 * orientation: 1 portrait, 2 landscape. screenState: 1 normal, 2 small (a window under 480dp high).
 * The one-letter fields hold the same values under the names that some callers read: a and h the
 * screen width type (1 compact, 2 medium, 4 expanded), b the device type, f the display.
 */
public class ResponsiveState {
    /**
     * These defaults (phone, full screen, portrait, normal, compact) are what a state made without
     * a context keeps.
     */
    public int deviceType = 1;
    public int b = 1;
    public int deviceMode;
    public int windowStatus = 1;
    public int status = 1;
    public int orientation = 1;
    public int screenState = 1;
    public int a = 1;
    public int h = 1;
    public int windowWidth;
    public int windowHeight;
    public Configuration configuration;
    public Display display;
    public Display f;
    public GridInfo gridInfo;

    public int getDeviceType() {
        return deviceType;
    }

    /** The device type that the layout takes: a pad window narrower than 600dp lays out as a phone. */
    public int getLayoutDeviceType() {
        // For example a pad window 599dp wide gives 1. With no configuration the device type
        // stands.
        if (deviceType == 2 && configuration != null && configuration.screenWidthDp < 600) {
            return 1;
        }
        return deviceType;
    }

    public int getWindowStatus() {
        return windowStatus;
    }

    /**
     * This, getWindowMode and c all return windowStatus.
     */
    public int getDisplayWindowStatus() {
        return windowStatus;
    }

    public int getWindowMode() {
        return windowStatus;
    }

    public int c() {
        return windowStatus;
    }

    /**
     * ResponsiveUtils sets this to the same value as windowStatus.
     */
    public int getStatus() {
        return status;
    }

    public GridInfo getGridInfo() {
        return gridInfo;
    }

    public boolean isType(int type) {
        return deviceType == type;
    }

    public boolean isWidthType(int widthType) {
        // Compares the width type in a, not the device type.
        return a == widthType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "ResponsiveState{deviceType=" + deviceType + ", windowStatus=" + windowStatus + ", orientation=" + orientation
                + ", width=" + windowWidth + ", height=" + windowHeight + "}";
    }
}
