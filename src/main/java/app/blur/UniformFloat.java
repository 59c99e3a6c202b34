/*
 * Static pass-through that sets one float uniform on the given shader.
 */
package app.blur;

import android.graphics.RuntimeShader;

public abstract class UniformFloat {
    public static void setFloatUniform(RuntimeShader runtimeshader, String s, float f) {
        runtimeshader.setFloatUniform(s, f);
    }
}
