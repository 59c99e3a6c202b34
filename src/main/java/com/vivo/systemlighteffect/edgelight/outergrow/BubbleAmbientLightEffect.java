/*
 * Draws an ambient glow from a bubble shader painted through a BlurNode2 child, and drives the
 * shader's alpha from progress. Animation 1001 raises progress by delta/500 on each tick, so the
 * glow fades in over 500 time units and the animation then keeps running; animation 1002 lowers
 * progress at the same rate. Each step calls resetShader after setting the alpha. A size change
 * resizes both the shader and its drawable, and a shape change refreshes the plate nodes.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.lighteffect.BubbleAmbientShader;

import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;

import animation.TimedAnimation;

import app.render.NodeRenderer.BlurNode2;

public class BubbleAmbientLightEffect extends ColorPlateBasedOuterGrowLightEffect {

    /**
     * Margin added around the content bounds for the layer in drawChildren; at 0 the layer matches
     * the content bounds exactly.
     */
    public float glowPadding = 0;

    public BubbleAmbientShader shader = null;
    public BlurNode2 shaderDrawable = null;

    public float progress = 0;

    public BubbleAmbientLightEffect(Context context) {
        super(context, 101, 1.0f, 100.0f);
        initGradient();
        initPlateNodes();

        setBlurDepth(1.4f);
        setBlurRadius(40.0f);
        setOnShapeChangedListener(this::onShapeChanged);
        addAnimation(1001, new TimedAnimation(0, Integer.MAX_VALUE, this::onProgressIncrease));
        addAnimation(1002, new TimedAnimation(0, 500, this::onProgressDecrease));
    }

    @Override
    public void drawChildren(Canvas canvas) {
        // Children are drawn into a layer grown by glowPadding on every side and then merged back
        // on restore.
        float radius = glowPadding;
        canvas.saveLayer(
                getContentLeft() - radius, getContentTop() - radius,
                getContentRight() + radius, getContentBottom() + radius,
                null, Canvas.ALL_SAVE_FLAG);
        super.drawChildren(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Both null checks guard size changes that arrive before initGradient has created the
        // shader and drawable.
        if (shaderDrawable != null) {
            shaderDrawable.setSize(newWidth, newHeight);
        }

        if (shader != null) {
            shader.setSize(newWidth, newHeight);
        }
    }

    public final void initGradient() {
        shader = new BubbleAmbientShader(context);
        shader.setAlpha(progress);
        // The shader starts at alpha 0, since progress is still 0 here.
        shader.setPositions(1.0f, 0.84f, 0.53f, 0.9f, 0.3f, 0.0f);
        Paint paint = new Paint();
        paint.setShader(shader);
        shaderDrawable = new BlurNode2(paint);
        addChild(shaderDrawable);
    }

    public final void onShapeChanged() {
        updateNodes();
    }

    /**
     * progress is clamped at 1: with 16-unit ticks it gains 0.032 per tick and reaches 1 after 32
     * ticks, about 500 units.
     */
    public final void onProgressIncrease(float fraction, int delta) {
        progress = Math.min(1.0f, progress + delta / 500.0f);
        shader.setAlpha(progress);
        resetShader();
    }

    /**
     * Clamped at 0, so a full fade from 1 takes the 500 units that animation 1002 lasts.
     */
    public final void onProgressDecrease(float fraction, int delta) {
        progress = Math.max(0.0f, progress - delta / 500.0f);
        shader.setAlpha(progress);
        resetShader();
    }
}
