// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the app's
// hook on the upgrade dialog entering or leaving multi-window mode.
package com.vivo.upgradelibrary.common.interfaces;

import android.app.Activity;

public interface OnActivityMultiWindowChangedCallback {
    void onActivityMultiWindowChanged(Activity activity, boolean isInMultiWindowMode);
}
