// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: whether the app
// holds storage permission.
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeProvider;

public class PermissionUtils {
    public static boolean hasStoragePermission() {
        Context context = ModuleBridgeProvider.getInstance().getContext();
        return context != null
                && context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
