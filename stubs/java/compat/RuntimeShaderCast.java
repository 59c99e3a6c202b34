package compat;

import android.graphics.RuntimeShader;
import android.graphics.Shader;

/**
 * Stand-in for the light-effect library's compat.RuntimeShaderCast (not in the sources): the shader
 * as a RuntimeShader, or null when it isn't one.
 */
public abstract class RuntimeShaderCast {

    public static RuntimeShader toRuntimeShader(Shader shader) {
        return shader instanceof RuntimeShader ? (RuntimeShader) shader : null;
    }
}
