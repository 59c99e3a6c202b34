/*
 * Static pass-through that sets an integer uniform from an int array.
 */
package app.blur;

import android.graphics.RuntimeShader;

public abstract class UniformIntArrays {
    public static void setIntArrayUniform(RuntimeShader runtimeshader, String s, int[] values) {
        runtimeshader.setIntUniform(s, values);
    }
}
