/*
 * Static pass-through that sets a float uniform from a whole array of values.
 */
package app.blur;

import android.graphics.RuntimeShader;

public abstract class UniformFloatArrays {
    public static void setFloatArrayUniform(RuntimeShader runtimeshader, String s, float[] values) {
        runtimeshader.setFloatUniform(s, values);
    }
}
