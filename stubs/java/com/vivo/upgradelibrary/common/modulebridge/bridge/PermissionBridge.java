// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the host app's way
// to ask the user for a permission.
package com.vivo.upgradelibrary.common.modulebridge.bridge;

public interface PermissionBridge {
    boolean canRequest();

    boolean isActive();

    void requestPermissions(String[] permissions, PermissionResultListener listener);
}
