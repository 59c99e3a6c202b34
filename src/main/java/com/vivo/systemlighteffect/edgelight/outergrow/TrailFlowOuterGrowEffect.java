/*
 * Draws a band of light that flows along a rounded outline, using a FlowTrialShader as the paint
 * of a mesh drawable. Whenever the shape changes, the mesh geometry is rebuilt and the trail's
 * share of the outline is recomputed. Four timed effects (ids 1001, 1002, 2001, 2002) either fade
 * the shared alpha or also advance the shared flowOffset. Each step pushes the new values to the
 * shader and then calls resetShader. draw wraps the whole effect in a layer padded by
 * borderRadius.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.lighteffect.FlowTrialShader;

import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;

import animation.TimedAnimation;
import app.render.NodeRenderer;
import app.render.ShapeData;

public class TrailFlowOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect {
    /**
     * The shader receives trailLength divided by the outline length, so 1200 on a 2000-long path
     * lights 0.6 of it.
     */
    public float trailLength = 1200;
    /**
     * Replaced by the measured outline length on every shape change; 2000 applies only until the
     * first one.
     */
    public float pathLength = 2000;
    /**
     * Offset units per second, so a 16 ms frame at 0.2 adds 16/1000 * 0.2 = 0.0032.
     */
    public float flowSpeed = 0.2f;
    public float borderRadius = 38;

    public FlowTrialShader shader = null;
    public NodeRenderer.MeshDrawable meshDrawable = null;

    /**
     * Kept within 0..1 by the clamps in the step methods; it starts at 0, so nothing shows until a
     * fade-in step runs.
     */
    public float alpha = 0;
    public float flowOffset = 0;

    public TrailFlowOuterGrowEffect(Context context) {
        super(context, 301, 1f, 200f);

        // The shader and meshDrawable must exist before the shape listener is registered, because
        // updateShaderSize dereferences both.
        initShader2();

        initNodes();
        setBlurAlpha(2.0f);

        setOnShapeChangedListener(this::updateShaderSize);

        // The Integer.MAX_VALUE duration makes the fade-in open-ended. Alpha itself stops at 1
        // after about 500 ms, since each step adds dt/500.
        addEffectAt(1001, new TimedAnimation(0, Integer.MAX_VALUE, this::fadeInStep));

        // 500 ms at a rate of dt/500 is just enough to take alpha from 1 to 0.
        addEffectAt(1002, new TimedAnimation(0, 500, this::fadeOutStep));

        addEffectAt(2001, new TimedAnimation(0, Integer.MAX_VALUE, this::advanceFlowIn));

        addEffectAt(2002, new TimedAnimation(0, 500, this::advanceFlowOut));
    }

    public final float[] verIndentCurve = new float[]{1,1,1,1};
    public final float[] verCurve = new float[]{1,0,1,1};
    public final float[] edgeColors = new float[]{1,1,1,1};

    private void initShader2() {
        shader = new FlowTrialShader(context);
        shader.setAlpha(alpha);
        shader.setPos(flowOffset);

        shader.setVerIndentCurve(verIndentCurve);
        shader.setVerCurve(verCurve);
        shader.setHorCurve(edgeColors);

        Paint paint = new Paint();
        paint.setShader(shader);

        meshDrawable = new NodeRenderer.MeshDrawable(paint);
        addChild(meshDrawable);
    }

    private void updateShaderSize() {
        ShapeData shapeData = buildShapeData(1, borderRadius, true);
        pathLength = shapeData.getLength();
        // When the shape yields no vertices, the previous mesh stays, but pathLength has already
        // been updated.
        if (shapeData.getVertices() != null) {
            meshDrawable.setVertices(shapeData.getVertices());
            meshDrawable.setTexCoords(shapeData.getTexCoords());
            meshDrawable.setIndices(shapeData.getIndices());
        }
        updateNodes();

        // Guards against division by zero. A zero-length outline keeps the last ratio that was
        // sent.
        if (pathLength > 0) {
            shader.setLength(trailLength / pathLength);
        }
    }

    private void fadeInStep(float t, int dt) {
        // At dt = 16 alpha rises by 0.032 per step.
        alpha = Math.min(1f, this.alpha + dt / 500f);
        shader.setAlpha(alpha);
        resetShader();
    }

    private void fadeOutStep(float t, int dt) {
        this.alpha = Math.max(0f, this.alpha - dt / 500f);
        shader.setAlpha(alpha);
        resetShader();
    }

    private void advanceFlowOut(float t, int dt) {
        this.alpha = Math.max(0f, this.alpha - dt / 500f);
        shader.setAlpha(alpha);
        // flowOffset only ever grows here; it is never wrapped in this class.
        this.flowOffset += dt/1000f * flowSpeed;
        shader.setPos(flowOffset);
        resetShader();
    }

    @Override
    public void draw(Canvas canvas) {
        float pad = borderRadius;

        // The layer extends borderRadius past each content edge, so light drawn up to that far
        // outside the content is kept.
        canvas.saveLayer(
                getContentLeft() - pad,
                getContentTop() - pad,
                getContentRight() + pad,
                getContentBottom() + pad,
                null,
                Canvas.ALL_SAVE_FLAG
        );
        super.draw(canvas);
        canvas.restore();
    }

    /**
     * Same as advanceFlowOut, except that alpha rises toward 1 instead of falling.
     */
    public final void advanceFlowIn(float t, int dt) {
        this.alpha = Math.min(1f, this.alpha + dt / 500f);
        shader.setAlpha(alpha);
        this.flowOffset += dt/1000f * flowSpeed;
        shader.setPos(flowOffset);
        resetShader();
    }
}
