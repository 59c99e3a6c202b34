// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the hook of
// an app-chosen moment for a silent install.
package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

public interface CustomTimingListener {
    void onCustomTiming(Context context);
}
