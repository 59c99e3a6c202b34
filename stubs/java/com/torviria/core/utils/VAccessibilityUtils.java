// Stand-in for the widget library's accessibility helper (com.torviria.core.utils.VAccessibilityUtils): asks the AccessibilityManager.
package com.torviria.core.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class VAccessibilityUtils {
    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }
}
