package compat;

import android.graphics.RuntimeShader;
import android.graphics.Shader;

/**
 * Stand-in for the light-effect library's compat.RuntimeShaderCheck (not in the sources): whether a
 * shader is an AGSL RuntimeShader (Android 13 and later).
 */
public abstract class RuntimeShaderCheck {

    public static boolean isRuntimeShader(Shader shader) {
        return shader instanceof RuntimeShader;
    }
}
