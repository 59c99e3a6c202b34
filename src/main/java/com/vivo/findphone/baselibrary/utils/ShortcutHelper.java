package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.vivo.findphone.R;

import java.util.Collections;

import app.log.FindPhoneLog;

/**
 * The find-phone shortcut pinned on the launcher; it opens the main screen.
 */
public abstract class ShortcutHelper {
    private static final String TAG = "ShortcutHelper";
    private static final String SHORTCUT_ID = "com.vivo.findphone.shortcut.MAIN_SCREEN";

    private static ShortcutManager getShortcutManager() {
        // getSystemService can give null, so every caller checks before use.
        return AppUtils2.getInstance().getContext().getSystemService(ShortcutManager.class);
    }

    public static boolean isShortcutSupported() {
        ShortcutManager manager = getShortcutManager();
        return manager != null && manager.isRequestPinShortcutSupported();
    }

    /**
     * A disabled pin counts as absent, which matches how removeShortcut takes the shortcut away.
     */
    public static boolean hasShortcut() {
        ShortcutManager manager = getShortcutManager();
        if (manager == null) {
            return false;
        }
        try {
            for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                if (SHORTCUT_ID.equals(info.getId()) && info.isEnabled()) {
                    return true;
                }
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "query shortcut error: " + e.getMessage());
        }
        return false;
    }

    public static void createShortcut() {
        Context context = AppUtils2.getInstance().getContext();
        ShortcutManager manager = getShortcutManager();
        if (manager == null) {
            return;
        }
        Intent intent = new Intent("com.vivo.findphone.action.MAIN_SCREEN");
        intent.setPackage(context.getPackageName());
        ShortcutInfo info = new ShortcutInfo.Builder(context, SHORTCUT_ID)
                .setShortLabel(context.getString(R.string.fp_app_name_find))
                .setIcon(Icon.createWithResource(context, R.drawable.fp_findphone_icon))
                .setIntent(intent)
                .build();
        // Re-enables a shortcut that removeShortcut disabled earlier, so the pin request that
        // follows is not refused. If the shortcut was never pinned, this throws, which is expected
        // and logged only at debug level.
        try {
            manager.enableShortcuts(Collections.singletonList(SHORTCUT_ID));
        } catch (Exception e) {
            FindPhoneLog.logDebug(TAG, "shortcut not pinned before: " + e.getMessage());
        }
        try {
            // The callback is null, so whether the user accepted the pin is never reported back;
            // hasShortcut is the way to find out.
            manager.requestPinShortcut(info, null);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "create shortcut error: " + e.getMessage());
        }
    }

    /**
     * Android does not let an app unpin a shortcut itself. Disabling it greys out the launcher
     * entry and makes hasShortcut give false.
     */
    public static void removeShortcut() {
        ShortcutManager manager = getShortcutManager();
        if (manager == null) {
            return;
        }
        try {
            manager.disableShortcuts(Collections.singletonList(SHORTCUT_ID));
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "remove shortcut error: " + e.getMessage());
        }
    }
}
