/*
 * Draws the same three-stroke outer glow as the plain full-flow effect, but each stroke also gets
 * a horizontal white gradient, from 20% alpha at x 0 to opaque at x = width. The gradients are
 * rebuilt with the paths on every shape change. Each stroke's pre-draw hook clips out clipPath, so
 * only the part outside the shape is drawn. Animations 1001 (350-unit fade-in), 1002 (1000-unit
 * fade-out, then stop), 2000 and 1003 (endless resetShader ticks) drive a shared progress that
 * scales each stroke's alpha.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;

import animation.TimedAnimation;

import app.render.NodeRenderer.PathDrawable;

public class FullFlowOuterGrowGradientEffect extends ColorPlateBasedOuterGrowLightEffect {
    public PathDrawable stroke1Layer = null;
    public float alpha1 = 183;

    public PathDrawable stroke2Layer = null;
    public float alpha2 = 153;

    public PathDrawable stroke3Layer = null;
    public float alpha3 = 107;

    public boolean holding;
    public boolean finishing;
    public final Path clipPath = new Path();
    public final Path outlinePath = new Path();

    public float progress = 0;

    /**
     * Both colours are white and differ only in alpha, 0.2 at the start and 1.0 at the end; the
     * paint's own alpha scales the result.
     */
    public static final int[] gradientColors = {
            Color.argb(0.2f, 1.0f, 1.0f, 1.0f),
            Color.argb(1.0f, 1.0f, 1.0f, 1.0f),
    };

    /**
     * Places the two colours exactly at the gradient's start and end points.
     */
    public static final float[] gradientPositions = {
            0.0f,
            1.0f
    };

    public FullFlowOuterGrowGradientEffect(Context context) {
        super(context, 301, 1.0f, 200);

        stroke1Layer = createStrokeLayer(3, 9);
        stroke2Layer = createStrokeLayer(13, 18);
        // The third stroke's 26 doubles to 52 pixels of paint, 26 on each side of the outline,
        // blurred with radius 45.
        stroke3Layer = createStrokeLayer(26, 45);
        initPlateNodes();

        setBlurAlpha(2.0f);
        setOnShapeChangedListener(this::updatePathsAndShaders);
        addAnimation(1001, new TimedAnimation(0, 350, new PathInterpolator(0.33f, 0, 0.67f, 1),
                this::onEnterStep));
        addAnimation(1002, new TimedAnimation(0, 1000, this::onExitStep, this::onExitEnd));
        addAnimation(2000, new TimedAnimation(0, Integer.MAX_VALUE, this::onHoldTick));
        registerSteps();
    }

    @Override
    public void draw(Canvas canvas) {
        // A 100-pixel margin around the content bounds holds the strokes; the widest reaches 26
        // beyond the outline before its blur.
        canvas.saveLayer(
                getContentLeft() - 100, getContentTop() - 100,
                getContentRight() + 100, getContentBottom() + 100,
                null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Animation 1003 never ends and only resets the shader; the finished hook clears finishing.
     */
    private void registerSteps() {
        addAnimation(1003, new TimedAnimation(0, Integer.MAX_VALUE, this::onStepTick));
        setOnFinishedListener(this::onFinished);
    }

    private PathDrawable createStrokeLayer(
            float strokeWidth,
            float blurRadius
    ) {
        Paint strokePaint = new Paint();
        // Doubled because a stroke is centred on its path, so strokeWidth lies on each side of the
        // outline.
        strokePaint.setStrokeWidth(strokeWidth * 2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.argb(1.0f, 0, 0, 0));
        // Alpha starts at 0, so no stroke shows until applyAlphas runs.
        strokePaint.setAlpha(0);
        strokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        PathDrawable strokeDrawable = new PathDrawable(strokePaint);
        // Clipping out clipPath before each draw removes the part of the stroke inside the shape.
        strokeDrawable.setOnPreDrawListener(this::clipOutline);
        addChild(strokeDrawable);
        return strokeDrawable;
    }

    private void onStepTick(float fraction, int delta) {
        resetShader();
    }

    private void onFinished() {
        finishing = false;
    }

    private void clipOutline(Canvas canvas) {
        canvas.clipOutPath(clipPath);
    }

    private void onHoldTick(float fraction, int delta) {
        resetShader();
    }

    private void updatePathsAndShaders() {
        // Both paths must be rebuilt before the strokes take outlinePath and the clip hook reads
        // clipPath.
        buildPath(clipPath, 1.0f);
        buildPlainPath(outlinePath, 1.0f);
        stroke1Layer.setPath(outlinePath);
        stroke2Layer.setPath(outlinePath);
        stroke3Layer.setPath(outlinePath);

        // Each stroke gets its own gradient from x 0 to the current width, and CLAMP repeats the
        // end colours beyond that range; at width 1080, a point at x 540 gets alpha 0.2 + 0.5 ×
        // 0.8 = 0.6.
        stroke1Layer.getPaint().setShader(new LinearGradient(
                0.0f, 0.0f,
                width, 0.0f,
                gradientColors, gradientPositions,
                Shader.TileMode.CLAMP
        ));
        stroke2Layer.getPaint().setShader(new LinearGradient(
                0.0f, 0.0f,
                width, 0.0f,
                gradientColors, gradientPositions,
                Shader.TileMode.CLAMP
        ));
        stroke3Layer.getPaint().setShader(new LinearGradient(
                0.0f, 0.0f,
                width, 0.0f,
                gradientColors, gradientPositions,
                Shader.TileMode.CLAMP
        ));

        updateNodes();
    }

    private void onEnterStep(float fraction, int delta) {
        // With 16-unit ticks progress gains about 0.0457 per tick and reaches 1 after 22 ticks.
        progress = Math.min(1.0f, progress + delta / 350.0f);
        applyAlphas(progress);
        resetShader();
    }

    private void onExitStep(float fraction, int delta) {
        // Decreases by delta/1000 and is clamped at 0; 16-unit ticks need 63 steps to go from 1 to
        // 0.
        progress = Math.max(0.0f, progress - delta / 1000.0f);
        applyAlphas(progress);
        resetShader();
    }

    /**
     * Runs when animation 1002 ends: the effect is stopped and both flags are cleared.
     */
    private void onExitEnd() {
        this.holding = false;
        this.stop();
        this.finishing = false;
    }

    private void applyAlphas(float progress) {
        // The cast truncates: at progress 0.25 the alphas are 45, 38 and 26.
        stroke1Layer.getPaint().setAlpha((int) (alpha1 * progress));
        stroke2Layer.getPaint().setAlpha((int) (alpha2 * progress));
        stroke3Layer.getPaint().setAlpha((int) (alpha3 * progress));
    }
}
