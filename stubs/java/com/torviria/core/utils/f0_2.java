// Stand-in for a compiler-outlined API call of the bundled library (com.torviria.core.utils.f0_2): creates a Typeface.Builder for a font file.
package com.torviria.core.utils;

import android.graphics.Typeface;

public final class f0_2 {
    public static Typeface.Builder a(String path) {
        return new Typeface.Builder(path);
    }
}
