/*
 * Draws one rounded shape inside a blur node, filled by a runtime-shader gradient that runs from
 * white at alpha 0.8 as innerColor to white at alpha 0.1 as outerColor. The constructor sets up
 * the shape, shader and paint, adds the blur node as this effect's child and adds the shape as the
 * blur node's child. onSizeChanged keeps the blur node matched to the view size.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RuntimeShader;

import app.blur.UniformFloat;
import app.blur.UniformFloat4;
import app.effect.BaseCanvasEffect;
import app.render.NodeRenderer;
import util.ShaderSourceReader;

import com.torviria.core.utils.t_2;
import com.vivo.systemlighteffect.R;

/**
 * Custom Square
 */
public class CustomSquareAmbientEffect extends BaseCanvasEffect {
    // Fields
    public RuntimeShader gradientShader;
    public NodeRenderer.BlurNode2 squareShape;
    public NodeRenderer.BlurNode blurLayer;

    public float size = 200f, cornerRadius = 30f;
    public float offsetX = 0f, offsetY = 0f;


    // Constructor
    public CustomSquareAmbientEffect(Context context) {
        super(context);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        squareShape = new NodeRenderer.BlurNode2(paint);
        // The shape is sized 200 by 30, the same pair passed under the name size below, and both
        // corner radii are 200 / 4 = 50.
        squareShape.setSize(size, cornerRadius);

        squareShape.setCornerRadius(size / 4f, size / 4f);
        squareShape.setPosition(0, 0);

        String squareGradientSource = ShaderSourceReader.readRawText(context, R.raw.square_gradient);
        gradientShader = createShader(5f, squareGradientSource);
        t_2.a(gradientShader, "size", size, cornerRadius);

        paint.setShader(gradientShader);

        blurLayer = new NodeRenderer.BlurNode(2f, 69f);
        addChild(blurLayer);
        blurLayer.addChild(squareShape);

    }

    // Layout
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the blur node follows the view; the shape keeps its fixed 200 by 30 size.
        blurLayer.setSize(w,h);
    }

    // Resources
    private RuntimeShader createShader(float blur, String source) {
        RuntimeShader shader = com.torviria.core.utils.d_2.a(source);
        UniformFloat4.setFloat4Uniform(shader, "innerColor", 1.0f, 1.0f, 1.0f, (float) 0.8);
        UniformFloat4.setFloat4Uniform(shader, "outerColor", 1.0f, 1.0f, 1.0f, (float) 0.1);
        UniformFloat.setFloatUniform(shader, "blend", 1f);
        return shader;
    }
}
