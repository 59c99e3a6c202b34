// Stand-in for the widget library's configuration monitor (com.torviria.resmap.ConfigMonitor): keeps the dialogs that are open
// and lets go of them when they close.
package com.torviria.resmap;

import android.app.Dialog;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ConfigMonitor {
    private static final ConfigMonitor INSTANCE = new ConfigMonitor();
    private final Set<Dialog> dialogs = Collections.newSetFromMap(new WeakHashMap<>());

    public static ConfigMonitor get() {
        return INSTANCE;
    }

    public synchronized void onDialogCreate(Dialog dialog) {
        if (dialog != null) {
            dialogs.add(dialog);
        }
    }

    public synchronized int getOpenDialogCount() {
        return dialogs.size();
    }
}
