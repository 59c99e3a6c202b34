/*
 * Compares the running SDK level against API level 29, the level of Android 10.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Build;

public abstract class VersionUtil {
    /**
     * 是否大于等于Android 10
     *
     * @return 结果
     */
    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
