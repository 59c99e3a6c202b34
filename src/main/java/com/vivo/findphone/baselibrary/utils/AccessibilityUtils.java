/*
 * Reports whether accessibility is on with touch exploration active, and returns false when the
 * system AccessibilityManager is unavailable.
 */
package com.vivo.findphone.baselibrary.utils;

import android.view.accessibility.AccessibilityManager;

public abstract class AccessibilityUtils {
    public static boolean isAccessibilityServiceEnabled() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) AppUtils2.getInstance().getApplication().getSystemService("accessibility");
        boolean z = false;
        if (accessibilityManager == null) {
            return false;
        }
        // Both checks must pass, so accessibility enabled without touch exploration still gives
        // false.
        if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            z = true;
        }
        return z;
    }
}
