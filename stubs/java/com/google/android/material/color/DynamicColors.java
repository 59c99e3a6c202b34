// Stands in for com.google.android.material.color.DynamicColors (Material Components, an AAR that needs androidx
// appcompat, not used here). The wallpaper-derived theme overlays are Material resources this build does not hold,
// so dynamic colour is never available here and the activity keeps its own theme.
package com.google.android.material.color;

import android.app.Activity;

public class DynamicColors {
    /**
     * Unlike Material, never applies dynamic colour.
     */
    public static void applyIfAvailable(Activity activity) {
        // Dynamic colour is not available here: there is no overlay to apply.
    }
}
