// Stand-in for a compiler-outlined API check of the bundled library (com.torviria.core.utils.g0_2): whether Typeface.Builder is available.
package com.torviria.core.utils;

import android.os.Build;

public final class g0_2 {
    public static boolean a() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
