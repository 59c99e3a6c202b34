/*
 * Applies dark-mode handling to one view through ScrollViewUtils, using the Application from
 * AppUtils2 as context.
 */
package com.vivo.findphone.baselibrary.utils;

import android.view.View;

import ui.ScrollViewUtils;

public abstract class ViewDarkModeUtils {
    public static void applyDarkModeToView(View view) {
        ScrollViewUtils.applyDarkMode(AppUtils2.getInstance().getApplication(), view, true);
    }
}
