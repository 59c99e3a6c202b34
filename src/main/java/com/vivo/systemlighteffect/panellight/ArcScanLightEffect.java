/*
 * Draws a scanning arc as a blurred, shaded panel and animates it with one timed effect. The
 * constructor builds a paint whose shader is an ArcTransBoardEffect, wraps that paint in a
 * BlurNode2 child, and registers a TimedAnimation under effect id 3001. Each animation update
 * widens the shader's outer and inside radii by fixed steps and lowers the brightness and the HDR
 * ratio as progress grows. The end callback stops the arc and resets the accumulated offsets. Size
 * changes reach onArcSizeChanged through the node's listener, which pushes resolution, color and
 * base radii to the shader.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Paint;

import animation.TimedAnimation;
import app.lighteffect.ArcTransBoardEffect;
import app.render.NodeRenderer;
import util.HdrPaintHelper;
import util.Logger;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * Desc: Scanning light effect
 */
public class ArcScanLightEffect extends BaseSurfaceLightEffect  {
    private static final String TAG = "ArcScanSurfaceLightEffect";

    public NodeRenderer.BlurNode2 blurNode;
    public Paint arcPaint;
    public ArcTransBoardEffect arcShader;
    public float outerRadius = 1.2f;
    public float scanAngle = 0.0f;
    public float insideRadius = 0.9f;
    public float arcOffset = 0.0f;

    /**
     * RGB triple with every channel at 1, so the arc is white; it is handed to the shader on each
     * size change.
     */
    public float[] arcColor = {1f, 1f, 1f};
    public float brightness = 1.4f;
    public float displacementSpeed = 2.0f;
    public boolean running = false;

    public ArcScanLightEffect(Context context) {
        super(context);
        initArcScanLight();
    }

    /**
     * 初始化ArcScan灯效
     */
    public final void initArcScanLight() {
        Logger.info(TAG, "[initArcScanLight]");
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);
        arcShader = new ArcTransBoardEffect(mContext);
        arcPaint.setShader(arcShader);
        blurNode = new NodeRenderer.BlurNode2(arcPaint);
        blurNode.setOnSizeChangedListener((newWidth, newHeight, oldWidth, oldHeight) -> {
            onArcSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        });
        blurNode.setUseReflection(false);

        addEffectAt(3001, new TimedAnimation(0, 2000,
                new TimedAnimation.TimedAnimationUpdateListener() {
                    @Override
                    public void onUpdate(float timeProgress) {
                        running = true;
                        // The arc is switched to moving only on an update whose progress is
                        // exactly 0; if the first reported progress is above 0, this listener
                        // never calls setArcMove(true).
                        if (timeProgress == 0) {
                            setArcMove(true);
                        }
                        // The offsets grow by a fixed amount per update rather than per elapsed
                        // time, so the final radii depend on how many updates arrive: after 100
                        // updates the outer radius is 1.2 + 1.0 = 2.2 and the inside radius is 0.9
                        // + 0.5 = 1.4.
                        scanAngle += 0.01f;
                        arcOffset += 0.005f;
                        arcShader.setOuterRadius(outerRadius + scanAngle);
                        arcShader.setInsideRadius(insideRadius + arcOffset);
                        // If progress runs from 0 to 1, brightness falls from 1.4 to 0.4 and the
                        // HDR ratio falls from 6 to 1; at 0.5 they are 0.9 and 3.5.
                        arcShader.setBrightness(brightness - timeProgress);
                        arcShader.setTime(timeProgress);
                        switchHdrInfo(true, 6 - 5 * timeProgress);
                    }

                }, new TimedAnimation.AnimationTaskListener() {
                    @Override
                    public void onAnimationEnd() {
                        running = false;
                        // Passing false also zeroes scanAngle and arcOffset, so the next run
                        // starts from the base radii.
                        setArcMove(false);
                        switchHdrInfo(false, 1);
                    }
                }));
        addChild(blurNode);
    }

    public final void onArcSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        Logger.info(TAG, "[setOnSizeChangedListener] w:" + newWidth + ", h:" + newHeight);
        if (blurNode != null) {
            // The node fills the view minus padding: 1080 x 600 with 20 px on every side gives
            // 1040 x 560. The shader resolution is read back from the node after setSize, so the
            // node and the shader agree.
            blurNode.setSize(newWidth - paddingLeft - paddingRight, newHeight - paddingTop - paddingBottom);
            blurNode.setCornerRadius(cornerRadius, cornerRadius);
            if (arcShader != null) {
                arcShader.setResolution(blurNode.getWidth(), blurNode.getHeight());
                arcShader.setColor(arcColor);
                arcShader.setOuterRadius(outerRadius);
                arcShader.setInsideRadius(insideRadius);
                arcShader.setDisplacementSpeed(displacementSpeed);
            }
        }
    }

    /**
     * 设置ArcScan移动
     *
     * @param arcMove 是否移动
     */
    public final void setArcMove(boolean arcMove) {
        Logger.info(TAG, "[setArcMove] move:" + arcMove);
        if (arcShader != null) {
            arcShader.setArcMoving(arcMove);
        } else {
            Logger.warn(TAG, "[setArcMove] mArcShader is null");
        }
        // The offsets are reset only when stopping; starting the arc keeps whatever has
        // accumulated.
        if (!arcMove) {
            scanAngle = 0.0f;
            arcOffset = 0.0f;
        }
    }

    public final void switchHdrInfo(boolean enable, float hdrRatio) {
        Logger.info(TAG, "[switchHdrInfo] hdrEnable:" + enable + ", hdrRatio:" + hdrRatio);
        if (arcPaint != null) {
            HdrPaintHelper.applyHdr(arcPaint, enable, hdrRatio);
        }
    }

}
