// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the answer of
// a permission request made through the upgrade dialog.
package com.vivo.upgradelibrary.common.modulebridge.bridge;

public interface PermissionResultListener {
    void onResult(boolean granted);
}
