/*
 * Draws a single rounded rectangle whose fill comes from a runtime shader built from a raw
 * resource, softened by a blur mask and HDR paint settings. The constructor creates the paint and
 * wraps it in a shape node. It then creates and configures the shader, and hangs the mask filter,
 * HDR setting and shader on that same paint before adding the node as a child. Drawing defers to
 * the base class inside a trace section.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RuntimeShader;
import android.os.Trace;

import app.blur.UniformFloat;
import app.blur.UniformFloatArrays;
import app.blur.UniformInt;
import app.effect.BaseCanvasEffect;
import app.render.NodeRenderer;
import app.util.FloatArrayUtils;
import util.HdrPaintHelper;
import util.ShaderSourceReader;

import com.torviria.core.utils.t_2;
import com.vivo.systemlighteffect.R;

/**
 * Custom Rect
 */
public class CustomRectAmbientEffect extends BaseCanvasEffect {
    // Fields
    public RuntimeShader glowShader;
    public NodeRenderer.BlurNode2 rectShape;


    public float width2 = 400.0f, height2 = 200.0f;
    public float offsetX = 0f, offsetY = 0f;

    public float[] gradientStops = {0.0f, 1.0f};

    // Constructor
    public CustomRectAmbientEffect(Context context) {
        super(context);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        rectShape = new NodeRenderer.BlurNode2(paint);
        rectShape.setSize(width2, height2);

        // Both radii are a third of the 400 width, about 133.3, which is more than half the 200
        // height, so the ends are strongly rounded.
        rectShape.setCornerRadius(width2 / 3f, width2 / 3f);
        rectShape.setPosition(0, 0);

        String rectGlowSource = ShaderSourceReader.readRawText(context, R.raw.color_gradient_alpha);
        glowShader = createShader(5f, rectGlowSource);
        UniformInt.setIntUniform(glowShader, "direction", 0);
        t_2.a(glowShader, "size", width2, height2);
        // uAlpha starts at 0, while direction 0 and the 400 by 200 pair under the name size are
        // set before the shader reaches the paint.
        UniformFloat.setFloatUniform(glowShader, "uAlpha", 0);

        BlurMaskFilter blurFilter = new BlurMaskFilter(50f, BlurMaskFilter.Blur.NORMAL);

        paint.setMaskFilter(blurFilter);
        HdrPaintHelper.applyHdr(paint, true, 1.2f);
        paint.setShader(glowShader);

        addChild(rectShape);


    }

    // Rendering
    @Override
    public void draw(Canvas canvas) {
        // The section name makes this effect's draw time visible in a system trace. beginSection
        // and endSection must pair on the same thread, so nothing may return or throw between
        // them.
        Trace.beginSection("CustomRectAmbientEffect.draw");

        super.draw(canvas);
        Trace.endSection();
    }

    // Resources
    private RuntimeShader createShader(float blur, String source) {
        RuntimeShader shader = com.torviria.core.utils.d_2.a(source);
        float[][] colorValues = new float[2][4];
        int valueIndex = 0;

        // Two RGBA stops, red at alpha 0.8 and then red at alpha 0.2. flatten turns the 2x4 array
        // into the flat array that colors2 takes, and colorCount 2 with steps2 {0, 1} places the
        // stops at the two ends of the gradient.
        colorValues[0][valueIndex++] = 1.0f; // R 红色
        colorValues[0][valueIndex++] = 0.0f; // G 绿色
        colorValues[0][valueIndex++] = 0.0f;
        colorValues[0][valueIndex++] = 0.8f; // A  透明度

        int index1 = 0;
        colorValues[1][index1++] =1.0f;
        colorValues[1][index1++] = 0.0f;
        colorValues[1][index1++] = 0.0f;
        colorValues[1][index1++] = 0.2f;  //透明度


        UniformInt.setIntUniform(shader, "colorCount", 2);
        UniformFloatArrays.setFloatArrayUniform(shader, "colors2", FloatArrayUtils.flatten(colorValues));
        UniformFloatArrays.setFloatArrayUniform(shader, "steps2", new float[]{0.0f, 1.0f});
        UniformFloat.setFloatUniform(shader, "blurRadius", 100);
        return shader;
    }
}
