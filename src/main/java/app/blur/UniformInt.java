/*
 * Static pass-through that sets one integer uniform on a shader.
 */
package app.blur;

import android.graphics.RuntimeShader;

public abstract class UniformInt {
    public static void setIntUniform(RuntimeShader runtimeshader, String s, int i) {
        runtimeshader.setIntUniform(s, i);
    }
}
