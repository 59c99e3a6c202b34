package com.vivo.findphone.utils;

import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import vivo.app.themeicon.SystemColorListener;

/**
 * The system theme colour: its current value, and the listeners that a ROM colour change is for
 * (the ROM's own change notice has no source in this build, see notes).
 */
public abstract class ThemeColorManager {
    /**
     * Copy-on-write, so the list can be walked while listeners are added or removed.
     */
    private static final CopyOnWriteArrayList<SystemColorListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(SystemColorListener listener) {
        // Null is ignored, and a listener already present is not added twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(SystemColorListener listener) {
        listeners.remove(listener);
    }

    /**
     * The system primary colour, or 0 when the system sets none.
     */
    public static int getSystemColor(Context context) {
        int color = VThemeIconUtils.getSystemPrimaryColor();
        // Only -1 becomes 0; any other value is returned as it is.
        return color == -1 ? 0 : color;
    }
}
