/*
 * Sets a shader as the named input of a RuntimeShader, passing it straight to setInputShader.
 */
package app.shader;

import android.graphics.RuntimeShader;
import android.graphics.Shader;

public abstract class ShaderInputBinder {
    public static void bindInputShader(RuntimeShader shader, String uniformName, Shader appBrightnessShader) {
        shader.setInputShader(uniformName, appBrightnessShader);
    }
}
