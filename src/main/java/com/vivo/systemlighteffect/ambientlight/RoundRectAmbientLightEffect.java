/*
 * Draws a rounded shape filled with a white linear gradient that fades from alpha 127 to alpha 13,
 * blurred by a mask filter, with HDR treatment applied to the shader. Everything is fixed in the
 * constructor, which builds the paint, shape node and gradient and then adds the node as a child.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import app.effect.BaseCanvasEffect;
import app.render.NodeRenderer;
import util.HdrPaintHelper;

public class RoundRectAmbientLightEffect extends BaseCanvasEffect {
    public float blurRadiusBase = 10f;
    public NodeRenderer.BlurNode2 shapeLayer;
    public Shader gradientShader;
    public Paint paint;
    public float rectSize, blurRadius , strokeWidth;

    public int startColor = Color.parseColor("#ffffff");
    public int endColor = Color.parseColor("#ffffff");
    // 起点透明度
    public int startAlpha = 250;
    public float[] gradientPositions = { 0.0f,1.0f}; // 渐变点位置
    public int startAlphaValue = 127;
    public int endAlphaValue = 13;

    public float gradientEndX ,gradientEndY ;

    /**
     * Field initializers run in declaration order, so startColor, endColor and the two alpha
     * values must stay declared above this array, or they would still be 0 when it is built.
     */
    public int[] gradientColors ={
            Color.argb(startAlphaValue, Color.red(startColor), Color.green(startColor), Color.blue(startColor)),
            Color.argb(endAlphaValue, Color.red(endColor), Color.green(endColor), Color.blue(endColor))};
    public RoundRectAmbientLightEffect(Context context) {
        super(context);

        blurRadius = 100f;
        rectSize = 50f;


        paint = new Paint();
        strokeWidth = 8;

        shapeLayer = new NodeRenderer.BlurNode2(paint);
        // Both corner radii use rectSize, set to 50 just above.
        shapeLayer.setCornerRadius(rectSize, rectSize);
        shapeLayer.setUseReflection(true);

        // The paint draws the shape with this shader, its anti-aliasing and the blur mask.
        gradientShader = new LinearGradient(
                0f, 0f, gradientEndX, gradientEndY,
                gradientColors, gradientPositions, Shader.TileMode.CLAMP);

        HdrPaintHelper.applyHdrShader(gradientShader,true,strokeWidth);
        paint.setShader(gradientShader);
        paint.setAntiAlias(true);

        // The mask blur uses blurRadius, set to 100 at the top of the constructor.
        BlurMaskFilter blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurFilter);


        addChild(shapeLayer);
    }


}
