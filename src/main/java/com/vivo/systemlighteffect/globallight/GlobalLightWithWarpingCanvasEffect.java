/*
 * Layers a full-canvas RuntimeShader overlay, drawn as a rounded rect, over a child node that
 * warps a bitmap with mesh data loaded from an asset. A size listener keeps the warp node at the
 * origin, matching the effect's size. On the first draw, initPaint starts two timed animations:
 * one feeds progress to the shader's time uniform with timing (0, 1660), the other feeds the warp
 * node with timing (134, 1794). Each draw then sets the resolution and start point and paints the
 * overlay inside a saved layer.
 */
package com.vivo.systemlighteffect.globallight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.meshwarp.MeshWarpingEffect;

import animation.TimedAnimation;
import app.effect.BaseCanvasEffect;
import app.util.AssetLocator;
import util.ShaderSourceReader;

public class GlobalLightWithWarpingCanvasEffect extends BaseCanvasEffect {
    public float phaseOffset = 0f;
    public boolean started = false;
    public int width;
    public int height;

    public MeshWarpingEffect.MeshWarpingNode warpNode;
    public Paint paint;
    public RuntimeShader shader;
    public RectF rect;

    public GlobalLightWithWarpingCanvasEffect(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        Paint warpPaint = new Paint();

        // The mesh bytes are read from a sample asset and handed to the warp node along with the
        // bitmap and its own paint.
        warpNode = new MeshWarpingEffect.MeshWarpingNode(context,
                bitmap,
                warpPaint,
                ShaderSourceReader.readBytes(
                        new AssetLocator(
                                context,
                                1,
                                "sample/mesh_data_18x40_37_c2_le.bin"
                        )
                )
        );

        warpNode.setPosition(0, 0);
        warpNode.setSize(width, height);
        // Re-applied on every resize so the warp node always covers the effect from its origin.
        warpNode.setOnSizeChangedListener(this::updateWarpSize);
        addChild(warpNode);


        this.paint = new Paint();
        String sksl = ShaderSourceReader.readRawText(context, R.raw.global_light_with_warping_effect);
        shader = new RuntimeShader(sksl.trim());
        this.paint.setShader(shader);
    }

    /**
     * Only the new width and height are used; the previous size is ignored.
     */
    private void updateWarpSize(int width, int height, int lastWidth, int lastHeight) {
        warpNode.setPosition(0, 0);
        warpNode.setSize(width, height);
    }

    /**
     * Replaces the constructor's paint; draw attaches the shader to it again each frame.
     */
    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        addEffect(new TimedAnimation(0, 1660, this::updateTime));
        addEffect(new TimedAnimation(134, 1794, this::updateWarp));
    }

    public final void updateTime(float progress) {
        // The raw progress value is passed through unscaled.
        shader.setFloatUniform("time", progress);
    }

    public final void updateWarp(float progress) {
        this.warpNode.setProgress(progress);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        // super.draw runs before the overlay, so the rounded rect is painted on top of whatever it
        // renders.
        super.draw(canvas);

        // Runs once, starting both animations when the effect is first drawn.
        if (!started) {
            started = true;
            initPaint();
        }

        // Taken from the first canvas size and never updated afterwards.
        if (rect == null) {
            rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        // The resolution comes from the constructor's width and height.
        shader.setFloatUniform(
                "iResolution",
                width,
                height);
        shader.setFloatUniform("startPoint", 1f, 0.33f);

        paint.setShader(shader);
        canvas.drawRoundRect(rect, 100, 100, paint);
        canvas.restore();
    }
}
