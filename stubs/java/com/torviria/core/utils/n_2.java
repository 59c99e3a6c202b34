// Stand-in for a compiler-outlined API check of the bundled library (com.torviria.core.utils.n_2): whether RuntimeShader is available.
package com.torviria.core.utils;

import android.os.Build;

public final class n_2 {
    public static boolean a() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
