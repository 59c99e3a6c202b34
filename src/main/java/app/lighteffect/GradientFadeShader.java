/*
 * Inline RuntimeShader that returns the cube of the y coordinate, times 0.25, in all four
 * channels.
 */
package app.lighteffect;

import android.graphics.RuntimeShader;

public class GradientFadeShader extends RuntimeShader {
    public GradientFadeShader() {
        super("half4 main(float2 fragCoord) {\n" +
                "    return half4(1.) * pow(fragCoord.y, 3.) * 0.25;\n" +
                "}\n");
    }
}
