/*
 * Makes an activity's status bar transparent. It adds two window flags, then calls
 * Window.setStatusBarColor through reflection with colour 0, which is fully transparent ARGB. Any
 * exception stops the remaining steps and is discarded.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Method;

public abstract class StatusBarUtil {
    public static void setStatusBarTransparent(Activity activity) {
        try {
            activity.getWindow().addFlags(33554432);
            Method setColor = Window.class.getDeclaredMethod("setStatusBarColor", Integer.TYPE);
            setColor.setAccessible(true);
            activity.getWindow().addFlags(Integer.MIN_VALUE);
            setColor.invoke(activity.getWindow(), 0);
        } catch (Exception e) {
        }
    }
}
