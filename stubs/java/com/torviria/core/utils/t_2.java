// Stand-in for a compiler-outlined API call of the bundled library (com.torviria.core.utils.t_2): sets a two-component uniform of a RuntimeShader.
package com.torviria.core.utils;

import android.graphics.RuntimeShader;

public final class t_2 {
    public static void a(RuntimeShader shader, String name, float x, float y) {
        shader.setFloatUniform(name, x, y);
    }

    public static void a(RuntimeShader shader, String name, int x, int y) {
        shader.setFloatUniform(name, x, y);
    }
}
