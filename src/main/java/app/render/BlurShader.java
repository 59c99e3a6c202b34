/*
 * Runs a two-pass Gaussian blur, one pass per axis: this object samples along y and blurShader
 * samples along x. updateKernel turns a sigma into merged tap offsets and weights and writes the
 * same radius, offset and weight uniforms to both passes. setTexSize gives both passes the bounds
 * for their edge test and noise coordinate. Both methods should run before either shader draws,
 * because every pixel reads those uniforms.
 */
package app.render;

import android.graphics.RuntimeShader;

import app.blur.UniformFloatArrays;
import app.blur.UniformInt;

public class BlurShader extends RuntimeShader {
    /**
     * Horizontal pass; getBlurShader returns it, and updateKernel and setTexSize write its
     * uniforms alongside this object's own.
     */
    public final RuntimeShader blurShader;

    public BlurShader() {
        // Vertical source: weight[0] scales the centre sample, then each i from 1 to radius-1 adds
        // the pixels at plus and minus offset[i] along y with weight[i], skipping any outside
        // 0..texSize. Dividing by the sum of the weights actually used renormalises near edges, so
        // a top-row pixel keeps its brightness instead of fading. The loop runs to the constant
        // 100 and tests i against radius inside it. The last mix moves each colour by at most
        // 0.35/255 up or down, per pixel.
        super(
                        "uniform shader inputShader;\n"
                                + "uniform int radius;\n"
                                + "const int MAX_BLUR_RADIUS = 100;\n"
                                + "uniform float2 texSize;\n"
                                + "uniform float offset[MAX_BLUR_RADIUS];\n"
                                + "uniform float weight[MAX_BLUR_RADIUS];\n"
                                + "\n"
                                + "bool isBeyondEdge(float2 coord) {\n"
                                + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
                                + "       return true;\n"
                                + "   }\n"
                                + "   return false;\n"
                                + "}\n"
                                + "float noise(float2 st) {\n"
                                + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
                                + "}\n"
                                + "float4 main(float2 fragCoord) {\n"
                                + "    float sum = 0.0;\n"
                                + "    float4 finalColor = inputShader.eval(fragCoord);\n"
                                + "    if (radius > 0) {\n"
                                + "        finalColor.rgba *= weight[0];\n"
                                + "        sum += weight[0];\n"
                                + "    }\n"
                                + "    for (int i = 1; i < MAX_BLUR_RADIUS; i++) {\n"
                                + "        if (i < radius) {\n"
                                + "           if (!isBeyondEdge(fragCoord + float2(0.0, offset[i]))) {\n"
                                + "               finalColor.rgba += inputShader.eval(fragCoord + float2(0.0, offset[i])).rgba * weight[i];\n"
                                + "               sum += weight[i];\n"
                                + "           }\n"
                                + "           if (!isBeyondEdge(fragCoord - float2(0.0, offset[i]))) {\n"
                                + "               finalColor.rgba += inputShader.eval(fragCoord - float2(0.0, offset[i])).rgba * weight[i];\n"
                                + "               sum += weight[i];\n"
                                + "           }\n"
                                + "        }\n"
                                + "    }\n"
                                + "    finalColor.rgba /= sum;\n"
                                + "    float n = noise(fragCoord/texSize);\n"
                                + "    finalColor.rgb =  mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n"
                                + "    return finalColor;\n"
                                + "}"
                );
        // Same program except that offsets are applied along x, so the two passes together cover
        // both axes.
        this.blurShader = com.torviria.core.utils.d_2.a(
                        "uniform shader inputShader;\n"
                                + "uniform int radius;\n"
                                + "const int MAX_BLUR_RADIUS = 100;\n"
                                + "uniform float2 texSize;\n"
                                + "uniform float offset[MAX_BLUR_RADIUS];\n"
                                + "uniform float weight[MAX_BLUR_RADIUS];\n"
                                + "\n"
                                + "bool isBeyondEdge(float2 coord) {\n"
                                + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
                                + "       return true;\n"
                                + "   }\n"
                                + "   return false;\n"
                                + "}\n"
                                + "float noise(float2 st) {\n"
                                + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
                                + "}\n"
                                + "float4 main(float2 fragCoord) {\n"
                                + "    float sum = 0.0;\n"
                                + "    float4 finalColor = inputShader.eval(fragCoord);\n"
                                + "    if (radius > 0) {\n"
                                + "        finalColor.rgba *= weight[0];\n"
                                + "        sum += weight[0];\n"
                                + "    }\n"
                                + "    for (int i = 1; i < MAX_BLUR_RADIUS; i++) {\n"
                                + "        if (i < radius) {\n"
                                + "           if (!isBeyondEdge(fragCoord + float2(offset[i], 0.0))) {\n"
                                + "               finalColor.rgba += inputShader.eval(fragCoord + float2(offset[i], 0.0)).rgba * weight[i];\n"
                                + "               sum += weight[i];\n"
                                + "           }\n"
                                + "           if (!isBeyondEdge(fragCoord - float2(offset[i], 0.0))) {\n"
                                + "               finalColor.rgba += inputShader.eval(fragCoord - float2(offset[i], 0.0)).rgba * weight[i];\n"
                                + "               sum += weight[i];\n"
                                + "           }\n"
                                + "        }\n"
                                + "    }\n"
                                + "    finalColor.rgba /= sum;\n"
                                + "    float n = noise(fragCoord/texSize);\n"
                                + "    finalColor.rgb =  mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n"
                                + "    return finalColor;\n"
                                + "}\n");
    }

    public RuntimeShader getBlurShader() {
        return blurShader;
    }

    /**
     * The vertical pass is this object itself, not a separate shader.
     */
    public RuntimeShader getVerticalShader() {
        return this;
    }

    /**
     * Builds a one-sided Gaussian kernel, normalises it, then merges neighbouring taps in pairs so
     * that one shader sample at a weighted offset stands for two pixels. Merging reuses the arrays
     * in place: step i writes index i and reads 2i-1 and 2i, which are never below i, so no tap is
     * overwritten before it is read.
     */
    public void updateKernel(float sigma) {
        // Arrays are 2 * 50 = 100 long to match the shader's offset[100] and weight[100]; the tail
        // write at index radius needs sigma below 100.
        final int MAX_BLUR_RADIUS = 50;

        // For example, sigma 5.3 gives 5 full taps and a leftover of 0.3.
        int radius = (int) sigma;
        float leftover = sigma - radius;

        float[] originalWeight = new float[2 * MAX_BLUR_RADIUS];
        float[] originalOffset = new float[2 * MAX_BLUR_RADIUS];

        // The deviation is 0.4 of the requested size, so sigma 5 gives 2 pixels; factor is
        // 1/(sqrt(2 pi) * deviation) and denom is 1/(2 * deviation^2).
        sigma = 0.4f * sigma;
        float denom = 1.0f / (2.0f * sigma * sigma);
        float factor = 1.0f / (2.5066283f * sigma);
        float weightSum = 0.0f;

        // Compute one direction
        for (int i = 0; i < radius; i++) {
            float weight = factor * (float) Math.exp(-i * i * denom);
            originalWeight[i] = weight;
            // Every tap except the centre is sampled twice, at plus and minus its offset, so it
            // counts double.
            weightSum += i == 0 ? weight : 2 * weight;
        }
        // Interpolate the kernel value at the gap between full pixels
        float weight = factor * (float) Math.exp(-radius * radius * denom) * leftover;
        // The tail tap is scaled by leftover: sigma 5.0 gives it weight 0, sigma 5.5 half its
        // Gaussian value, so the kernel grows smoothly between whole sigmas.
        originalWeight[radius] = weight;
        weightSum += radius == 0 ? weight : 2 * weight;
        // Normalize
        float linearBlurWeight = 1.0f / weightSum;
        // After this, the centre plus twice every other tap sums to 1.
        for (int i = 0; i <= radius; i++) {
            originalWeight[i] *= linearBlurWeight;
        }

        // Reduce the size of the kernel, using bilinear sampling to take two samples at a time
        int linearRadius = radius / 2 + 2;
        // linearRadius is the shader's exclusive loop bound: index 0 plus radius/2 + 1 merged
        // taps. For radius 5 it is 4, so the shader reads indices 1 to 3.
        originalOffset[0] = 0;
        // Odd radius: taps 1..radius-1 form full pairs and the tail stands alone. Sigma 5 merges
        // (1,2) into index 1, (3,4) into index 2, and tap 5 goes to index 3.
        if (radius % 2 == 1) {
            for (int i = 1; i <= radius / 2; i++) {
                float w1 = originalWeight[2 * i - 1];
                float w2 = originalWeight[2 * i];
                float newWeight = w1 + w2;
                // Weight-averaged position of the two taps; equal weights land halfway, e.g. 1.5
                // for taps 1 and 2.
                originalOffset[i] = ((2 * i - 1) * w1 + (2 * i) * w2) / newWeight;
                originalWeight[i] = newWeight;
            }
            originalWeight[radius / 2 + 1] = originalWeight[radius];
            originalOffset[radius / 2 + 1] = (float) radius;
        } else {
            int i;
            // Even radius: pairing stops one short, leaving tap radius-1 unpaired. With sigma 4,
            // taps 1 and 2 merge into index 1 and the loop exits with i at 2.
            for (i = 1; i < radius / 2; i++) {
                float w1 = originalWeight[2 * i - 1];
                float w2 = originalWeight[2 * i];
                float newWeight = w1 + w2;
                originalOffset[i] = ((2 * i - 1) * w1 + (2 * i) * w2) / newWeight;
                originalWeight[i] = newWeight;
            }
            // Tap radius-1 and the tail are copied unmerged: for radius 4, offset 3 goes to index
            // 2 and offset 4 to index 3, inside linearRadius 4.
            originalOffset[i] = (float) (2 * i - 1);
            originalWeight[i] = originalWeight[2 * i - 1];
            originalOffset[i + 1] = (float) radius;
            originalWeight[i + 1] = originalWeight[radius];
        }

        // Both passes get identical kernels. Entries past the merged taps still hold unmerged
        // values, but the shader stops below radius and never reads them.
        UniformInt.setIntUniform(blurShader, "radius", linearRadius);
        UniformFloatArrays.setFloatArrayUniform(blurShader, "offset", originalOffset);
        UniformFloatArrays.setFloatArrayUniform(blurShader, "weight", originalWeight);
        
        IntUniformSetter.setIntUniform(this, "radius", linearRadius);
        FloatUniformSetter.setFloatUniform(this, "offset", originalOffset);
        FloatUniformSetter.setFloatUniform(this, "weight", originalWeight);
    }

    /**
     * 设置纹理尺寸uniform
     */
    public void setTexSize(float width, float height) {
        // Both shaders treat samples beyond 0..width and 0..height as outside, and divide
        // fragCoord by this size for the noise value.
        float[] texSizeArray = new float[] {width, height};
        UniformFloatArrays.setFloatArrayUniform(blurShader, "texSize", texSizeArray);
        
        FloatUniformSetter.setFloatUniform(this, "texSize", texSizeArray);
    }
}
