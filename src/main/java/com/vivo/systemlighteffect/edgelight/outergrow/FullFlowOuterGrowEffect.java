/*
 * Draws a glow just outside the content's rounded outline as three blurred strokes of growing
 * width and blur, each clipped out of clipPath before it draws. A shape change rebuilds the clip
 * and outline paths that all three strokes share. Animation 1001 fades the strokes in over 350
 * units; 1002 fades them out over 1000 units and then stops the effect; 2000 and 1003 never end
 * and only reset the shader. Every stroke's alpha is its own maximum scaled by the shared
 * progress.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;

import animation.TimedAnimation;

import app.render.NodeRenderer.PathDrawable;

public class FullFlowOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect {
    public PathDrawable stroke1Layer = null;
    /**
     * Alpha, on the 0-255 scale, of the first stroke at progress 1; alpha2 and alpha3 play the
     * same part for the other strokes.
     */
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

    public FullFlowOuterGrowEffect(Context context) {
        super(context, 301, 1.0f, 200);

        stroke1Layer = createStrokeLayer(3, 9);
        stroke2Layer = createStrokeLayer(13, 18);
        stroke3Layer = createStrokeLayer(22, 45);
        initPlateNodes();

        setBlurAlpha(2.0f);
        setOnShapeChangedListener(this::updatePaths);
        addAnimation(1001, new TimedAnimation(0, 350, new PathInterpolator(0.33f, 0, 0.67f, 1),
                this::onEnterStep));
        addAnimation(1002, new TimedAnimation(0, 1000, this::onExitStep, this::onExitEnd));
        addAnimation(2000, new TimedAnimation(0, Integer.MAX_VALUE, this::onHoldTick));
        registerSteps();
    }

    @Override
    public void draw(Canvas canvas) {
        // A 300-pixel margin around the content bounds keeps the outer strokes and their blur
        // inside the layer.
        canvas.saveLayer(
                getContentLeft() - 300, getContentTop() - 300,
                getContentRight() + 300, getContentBottom() + 300,
                null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    private void updatePaths() {
        // The strokes follow outlinePath, and clipOutline removes whatever falls inside clipPath.
        buildPath(clipPath, 1.0f);
        buildPlainPath(outlinePath, 1.0f);
        stroke1Layer.setPath(outlinePath);
        stroke2Layer.setPath(outlinePath);
        stroke3Layer.setPath(outlinePath);

        updateNodes();
    }

    public final void registerSteps() {
        addAnimation(1003, new TimedAnimation(0, Integer.MAX_VALUE, this::onStepTick));
        setOnFinishedListener(this::onFinished);
    }

    public final PathDrawable createStrokeLayer(float strokeWidth, float blurRadius) {
        Paint strokePaint = new Paint();
        // A stroke is centred on its path, so doubling puts strokeWidth on each side of the
        // outline, for example 13 on each side for the second stroke.
        strokePaint.setStrokeWidth(strokeWidth * 2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.argb(1.0f, 0, 0, 0));
        // Opaque black is reset to alpha 0, so each stroke stays invisible until applyAlphas runs.
        strokePaint.setAlpha(0);
        strokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        PathDrawable strokeDrawable = new PathDrawable(strokePaint);
        strokeDrawable.setOnPreDrawListener(this::clipOutline);
        addChild(strokeDrawable);
        return strokeDrawable;
    }

    public final void onStepTick(float fraction, int delta) {
        resetShader();
    }

    public final void onFinished() {
        finishing = false;
    }

    public final void clipOutline(Canvas canvas) {
        canvas.clipOutPath(clipPath);
    }

    public final void onHoldTick(float fraction, int delta) {
        resetShader();
    }

    private void onEnterStep(float fraction, int delta) {
        // With 16-unit ticks progress gains about 0.0457 per tick and reaches 1 after 22 ticks,
        // when stroke 1 has alpha 183.
        progress = Math.min(1.0f, progress + delta / 350.0f);
        applyAlphas(progress);
        resetShader();
    }

    private void onExitStep(float fraction, int delta) {
        // Falls by delta/1000, so 16-unit ticks need 63 steps to go from 1 to 0.
        progress = Math.max(0.0f, progress - delta / 1000.0f);
        applyAlphas(progress);
        resetShader();
    }

    /**
     * Runs when animation 1002 ends, so the effect stops only after its full 1000-unit fade-out.
     */
    private void onExitEnd() {
        this.holding = false;
        this.stop();
        this.finishing = false;
    }

    private void applyAlphas(float progress) {
        // The cast truncates: at progress 0.5 the alphas are 91, 76 and 53.
        stroke1Layer.getPaint().setAlpha((int) (alpha1 * progress));
        stroke2Layer.getPaint().setAlpha((int) (alpha2 * progress));
        stroke3Layer.getPaint().setAlpha((int) (alpha3 * progress));
    }
}
