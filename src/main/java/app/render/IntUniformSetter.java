/*
 * Passes an integer uniform straight to a BlurShader's setIntUniform.
 */
package app.render;

public abstract class IntUniformSetter {
    public static void setIntUniform(BlurShader instance, String name, int value) {
        instance.setIntUniform(name, value);
    }
}
