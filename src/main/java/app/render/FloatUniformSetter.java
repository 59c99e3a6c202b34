package app.render;

public abstract class FloatUniformSetter {
    
    /**
     * 为 RuntimeShader 中的浮点数组 uniform 变量设置值。
     * @param instance BlurShader 的实例。
     * @param name Uniform 变量的名称 (例如 "offset" 或 "weight")。
     * @param value 要设置的浮点数组。
     */
    public static void setFloatUniform(BlurShader instance, String name, float[] value) {
        // Static forwarder that passes the array straight through to the shader.
        instance.setFloatUniform(name, value);
    }
}
