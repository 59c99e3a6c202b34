/*
 * Checks the night bits of the context's uiMode configuration; a null context or an undefined
 * night setting reports false.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 夜间模式判断工具类
 */
public abstract class NightModeUtils {
    // 当前是否夜间模式
    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
