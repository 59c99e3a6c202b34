/*
 * Draws a flowing noise band around the content with two mesh drawables that share one mesh built
 * by buildShapeData. The shadow-grain mesh is drawn first, straight onto the canvas; the noise
 * mesh is a child drawn inside a layer padded by outerPadding. Animation 1001 fades alpha in over
 * 500 units while moving the flow phase forward by speed per 1000 units, and keeps running
 * afterwards. Animation 1002 fades out over 500 units while the phase keeps moving. Every shape
 * change rebuilds both meshes.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.lighteffect.FlowFullRandomShader;
import app.lighteffect.FlowFullRandomShadowShader;

import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;

import animation.TimedAnimation;

import app.render.NodeRenderer.MeshDrawable;
import app.render.ShapeData;

import app.util.TraceSection;

public class FullRandomFlowOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect {
    /**
     * Phase added per 1000 time units, so a 16-unit tick adds 0.016 × 0.4 = 0.0064.
     */
    public float speed = 0.4f;

    /**
     * Serves as the flow width for the noise shader, the padding for the mesh, and the layer
     * margin in drawChildren.
     */
    public float outerPadding = 200;
    public FlowFullRandomShader noiseShader = null;
    public MeshDrawable noiseDrawable = null;

    /**
     * grainDrawable is never added as a child, so drawChildren must draw it itself.
     */
    public FlowFullRandomShadowShader grainShader = null;
    public MeshDrawable grainDrawable = null;

    /**
     * Passed as is to the noise shader as its highlight control points; endColors serves as the
     * diffusion control points.
     */
    public final float[] startColors = {
            1.0f, 0.1f, 1.0f, 0.2f
    };
    public final float[] endColors = {
            1.0f, 0.0f, 1.0f, 0.24f
    };

    public float progress = 0;
    public float phase = 0.0f;

    public FullRandomFlowOuterGrowEffect(Context context) {
        super(context, 101, 1.0f, 200);

        initGrainShader();
        initNoiseShader();
        initPlateNodes();
        setBlurAlpha(2.0f);
        setBlurRadius(40.0f);

        setOnShapeChangedListener(this::updateColors);
        addAnimation(1001, new TimedAnimation(0, Integer.MAX_VALUE, this::onEnterStep));
        addAnimation(1002, new TimedAnimation(0, 500, this::onExitStep));
    }

    @Override
    public void drawChildren(Canvas canvas) {
        // The shadow layer is drawn directly, outside the padded layer below
        TraceSection.begin(grainDrawable.getTraceName());
        grainDrawable.draw(canvas);
        TraceSection.end();
        // The noise child and any other children are drawn into a layer grown by outerPadding on
        // each side.
        float radius = outerPadding;
        canvas.saveLayer(
                getContentLeft() - radius, getContentTop() - radius,
                getContentRight() + radius, getContentBottom() + radius,
                null, Canvas.ALL_SAVE_FLAG);
        super.drawChildren(canvas);
        canvas.restore();
    }

    public final void initGrainShader() {
        grainShader = new FlowFullRandomShadowShader(context);
        grainShader.setShadowSize(0.1f);
        grainShader.setShadowIntensity(0.3f);
        Paint paint = new Paint();
        paint.setShader(grainShader);
        grainDrawable = new MeshDrawable(paint);
    }

    private void initNoiseShader() {
        noiseShader = new FlowFullRandomShader(context);
        // Starts at phase 0 and alpha 0, so the band is invisible until animation 1001 runs.
        noiseShader.setPos(phase);
        noiseShader.setAlpha(progress);
        noiseShader.setFlowWidth(outerPadding);
        noiseShader.setHighlightWaveAmplitude(20.0f);
        noiseShader.setHighlightControlPoints(startColors);
        noiseShader.setDiffusionEnable(1.0f);
        noiseShader.setDiffusionHeight(36);
        noiseShader.setDiffusionControlPoints(endColors);
        Paint diffusionPaint = new Paint();
        diffusionPaint.setShader(noiseShader);
        noiseDrawable = new MeshDrawable(diffusionPaint);
        addChild(noiseDrawable);
    }

    private void updateColors() {
        // When the mesh has no vertices, both drawables keep their previous mesh, but updateNodes
        // still runs.
        ShapeData shape = buildShapeData(5, outerPadding, true);
        if (shape.getVertices() != null) {
            noiseDrawable.setVertices(shape.getVertices());
            noiseDrawable.setTexCoords(shape.getTexCoords());
            noiseDrawable.setIndices(shape.getIndices());

            grainDrawable.setVertices(shape.getVertices());
            grainDrawable.setTexCoords(shape.getTexCoords());
            grainDrawable.setIndices(shape.getIndices());
        }

        updateNodes();
    }

    private void onEnterStep(float fraction, int delta) {
        // progress is clamped at 1, and 16-unit ticks reach it after 32 steps; this animation
        // never ends, so the phase keeps moving.
        progress = Math.min(1.0f, progress + delta / 500.0f);
        phase += delta / 1000.0f * speed;
        noiseShader.setAlpha(progress);
        noiseShader.setPos(phase);
        // Only the enter step passes the raw delta to noiseShader.update; the exit step changes
        // only alpha and position.
        noiseShader.update((float) delta);
        resetShader();
    }

    private void onExitStep(float fraction, int delta) {
        // Fades at the same delta/500 rate as the fade-in, clamped at 0, and moves the phase just
        // as that step does.
        progress = Math.max(0.0f, progress - delta / 500.0f);
        phase += delta / 1000.0f * speed;
        noiseShader.setAlpha(progress);
        noiseShader.setPos(phase);
        resetShader();
    }
}
