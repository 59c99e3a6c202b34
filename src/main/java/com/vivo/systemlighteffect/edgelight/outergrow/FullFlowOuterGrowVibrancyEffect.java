/*
 * Draws one blurred outer stroke along the content outline, clipped out of clipPath, on a paint
 * set up for HDR with vibrancy switched on by name. A shape change rebuilds both paths and
 * refreshes the nodes. Animation 1001 fades the stroke in over 350 units, and 1002 fades it out
 * over 1000 units and then stops the effect. Neither step calls resetShader; both only change the
 * stroke's alpha.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import com.vivo.systemlighteffect.base.DiffusionOuterGrowLightEffect;

import animation.TimedAnimation;

import app.render.NodeRenderer.PathDrawable;

import util.HdrPaintHelper;
import util.ReflectionUtils;

public class FullFlowOuterGrowVibrancyEffect extends DiffusionOuterGrowLightEffect {
    public PathDrawable vibrancyLayer = null;
    /**
     * Stroke alpha at progress 1, where 255 is fully opaque.
     */
    public float maxAlpha = 255;

    public boolean finishing;
    public boolean holding;
    public final Path clipPath = new Path();
    public final Path outlinePath = new Path();

    public float progress = 0;

    public FullFlowOuterGrowVibrancyEffect(Context context) {
        super(context, 301, 1.0f, 200);

        // Stroke width 10 becomes 20 pixels of paint, 10 on each side of the outline, blurred with
        // radius 29.
        vibrancyLayer = createVibrancyLayer(10, 29);

        setOnShapeChangedListener(this::updatePaths);
        addAnimation(1001, new TimedAnimation(0, 350, new PathInterpolator(0.33f, 0, 0.67f, 1),
                this::onEnterStep));
        addAnimation(1002, new TimedAnimation(0, 1000, this::onExitStep, this::onExitEnd));
        setOnFinishedListener(this::onFinished);
    }

    @Override
    public void draw(Canvas canvas) {
        // A 100-pixel margin around the content bounds keeps the stroke and its blur inside the
        // layer.
        canvas.saveLayer(
                getContentLeft() - 100, getContentTop() - 100,
                getContentRight() + 100, getContentBottom() + 100,
                null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    private PathDrawable createVibrancyLayer(
            float strokeWidth, float blurRadius
    ) {
        Paint vibrancyPaint = new Paint();
        vibrancyPaint.setStrokeWidth(strokeWidth * 2);
        vibrancyPaint.setStyle(Paint.Style.STROKE);
        vibrancyPaint.setColor(Color.argb(1.0f, 0, 0, 0));
        // The stroke starts at alpha 0 and stays invisible until the enter step raises progress.
        vibrancyPaint.setAlpha(0);
        vibrancyPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        HdrPaintHelper.applyHdr(vibrancyPaint, true, 1.35f);
        // 调用 setVibrancyEffect 方法（反射调用）
        ReflectionUtils.invokeMethod(vibrancyPaint, "setVibrancyEffect", new Class[]{boolean.class},
                new Object[]{true});

        PathDrawable vibrancyDrawable = new PathDrawable(vibrancyPaint);
        // Clipping out clipPath before each draw leaves only the part of the stroke outside the
        // shape.
        vibrancyDrawable.setOnPreDrawListener(this::clipOutline);
        addChild(vibrancyDrawable);
        return vibrancyDrawable;
    }

    private void clipOutline(Canvas canvas) {
        canvas.clipOutPath(clipPath);
    }

    public final void onFinished() {
        finishing = false;
    }

    private void updatePaths() {
        // clipPath must be built before drawing because clipOutline reads it, while outlinePath
        // gives the stroke its shape.
        buildPath(clipPath, 1.0f);
        buildPlainPath(outlinePath, 1.0f);
        vibrancyLayer.setPath(outlinePath);

        refreshNodes();
    }

    private void onEnterStep(float fraction, int delta) {
        // With 16-unit ticks progress gains about 0.0457 per tick and reaches full alpha after 22
        // ticks.
        progress = Math.min(1.0f, progress + delta / 350.0f);
        applyAlpha(progress);
    }

    private void onExitStep(float fraction, int delta) {
        // From 1, 16-unit ticks need 63 steps to reach 0.
        progress = Math.max(0.0f, progress - delta / 1000.0f);
        applyAlpha(progress);
    }

    /**
     * Runs when animation 1002 ends, stopping the effect after its full fade-out.
     */
    private void onExitEnd() {
        this.holding = false;
        this.stop();
        this.finishing = false;
    }

    private void applyAlpha(float progress) {
        // The cast truncates: at progress 0.5 the alpha is 127, from 127.5.
        vibrancyLayer.getPaint().setAlpha((int) (maxAlpha * progress));
    }
}
