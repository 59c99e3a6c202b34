// Stand-in for a compiler-outlined API call of the bundled library (com.torviria.core.utils.d_2): creates a RuntimeShader.
package com.torviria.core.utils;

import android.graphics.RuntimeShader;

public final class d_2 {
    public static RuntimeShader a(String shaderSource) {
        return new RuntimeShader(shaderSource);
    }
}
