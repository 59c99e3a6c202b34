/*
 * Static pass-through that sets a four-component float uniform from four separate values.
 */
package app.blur;

import android.graphics.RuntimeShader;

public abstract class UniformFloat4 {
    public static void setFloat4Uniform(RuntimeShader runtimeshader, String s, float x, float y, float z, float w) {
        runtimeshader.setFloatUniform(s, x, y, z, w);
    }
}
