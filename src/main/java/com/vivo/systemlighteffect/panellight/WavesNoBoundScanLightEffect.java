/*
 * Wave-scan light with no particles: a wave shader is painted into a rounded node, and a blur node
 * takes that node's place only while the blur ramp runs. Group 3001 holds three animations: a glow
 * fade, the wave sweep that lowers the HDR boost and dims near its end, and a blur ramp whose
 * start and end callbacks swap scanNode and blurNode as the drawn child. The wave layout is fixed
 * fractions of the content size, which the size listeners rebuild from the node size minus
 * padding.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import app.lighteffect.WaveScanEffect;
import app.render.NodeRenderer;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import easing.Interpolator2;
import animation.TimedAnimation;
import util.HdrPaintHelper;
import util.Logger;

public class WavesNoBoundScanLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "WavesNoBoundScanLightEffect";

    // ==================== 成员变量 ====================
    public WaveScanEffect waveShader;
    public Paint scanPaint;

    public NodeRenderer.BlurNode2 scanNode;

    public int contentWidth, contentHeight;
    /**
     * Set true when the sweep starts and false when it ends.
     */
    public boolean scanActive = false;
    public float[][] waveParams;
    /**
     * The blur ramp sets the radius to 15 * progress + 1, so from 1 up to 16.
     */
    public float blurRadius3 = 15f;
    public float blurInitRadius = 4f;
    /**
     * A shared default; each instance copies it into hdrRatio when it is constructed.
     */
    public static float defaultHdrRatio = 1.2f;
    /**
     * The applied ratio is hdrRatio * (1 - progress) + 1, so 2.2 at the start of the sweep and 1.0
     * at its end.
     */
    public float hdrRatio = defaultHdrRatio;
    /**
     * Peak glow alpha; applyWaveAlpha fades it to 0 as progress goes to 1.
     */
    public float waveAlpha = 0.6f;

    // ==================== 构造方法 ====================

    public WavesNoBoundScanLightEffect(Context context) {
        super(context);
        setupScanLight();
    }


    // ==================== 初始化方法 ====================

    private void setupScanLight() {
        Logger.debug(TAG, "[WavesNoBoundScanLightEffect]");
        scanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanPaint.setStyle(Paint.Style.FILL);

        waveShader = new WaveScanEffect(this.context);
        waveShader.setBaseAlpha(0.4f);
        // Runs at size 0 to fill waveParams before any layout, so applyWaveParams always has
        // arrays to index.
        prepareWaveParams();
        scanPaint.setShader(waveShader);
        scanNode = new NodeRenderer.BlurNode2(scanPaint);
        scanNode.setSmoothCorners(smoothCorners);
        // Only the scan node is drawn at first; blurNode, a base-class field, is added by
        // switchToBlurNode.
        addChild(scanNode);

        blurNode = new NodeRenderer.BlurNode(blurInitRadius, 1);
        blurNode.setSource(scanNode);

        scanNode.setOnSizeChangedListener((w, h, oldW, oldH) -> {
            Logger.debug(TAG, "[setOnSizeChangedListener] mScanNode w:" + w + ", h:" + h);
            // Content size is the node size minus padding; a width of 1080 with 20 padding on each
            // side gives 1040.
            contentWidth = w - paddingLeft - paddingRight;
            contentHeight = h - paddingTop - paddingBottom;
            if (scanNode != null) {
                scanNode.setSize(contentWidth, contentHeight);
                scanNode.setCornerRadius(cornerRadius, cornerRadius);
            }
            if (blurNode != null) {
                blurNode.setPosition(getContentLeft(), getContentTop());
                blurNode.setSize(contentWidth, contentHeight);
            }
            // The layout has no random parts, so it is rebuilt on every resize, unlike the
            // once-per-run roll in the panel effect.
            prepareWaveParams();
        });
        blurNode.setOnSizeChangedListener((w, h, oldW, oldH) -> {
            Logger.debug(TAG, "[setOnSizeChangedListener] mBlurNode w:" + w + ", h:" + h);
            contentWidth = w - paddingLeft - paddingRight;
            contentHeight = h - paddingTop - paddingBottom;
            if (scanNode != null) {
                scanNode.setSize(contentWidth, contentHeight);
                scanNode.setCornerRadius(cornerRadius, cornerRadius);
            }
            if (blurNode != null) {
                blurNode.setPosition(getContentLeft(), getContentTop());
                blurNode.setSize(contentWidth, contentHeight);
            }
            prepareWaveParams();
        });

        Interpolator2 alphaEase = new Interpolator2(0f, 1f, 1f, 0.05f, 1);
        // This animation drives the glow alpha through applyWaveAlpha, fading it from waveAlpha to
        // 0, and its end forces 0.
        addEffectAt(3001,
                new TimedAnimation(
                        250,
                        1000,
                        alphaEase,
                        this::applyBlurProgress,
                        this::resetBlurRadius)
        );

        Interpolator2 arcEase = new Interpolator2(0f, 1f, 1.2f, 0.1f, 1);
        // The sweep: its start marks scanActive, its updates move the wave and lower HDR, and its
        // end puts the wave back and turns HDR off.
        addEffectAt(3001,
                new TimedAnimation(
                        0,
                        1200,
                        arcEase,
                        this::onScanStart,
                        this::onScanProgress,
                        this::onScanAnimationEnd
                )
        );

        // 步骤3：BlurNode 半径动画
        addEffectAt(3001, new TimedAnimation(
                250,
                750,
                new LinearInterpolator(),
                this::switchToBlurNode,
                this::onBlurProgress,
                this::switchToScanNode
        ));
    }

    // ==================== 方法 ====================

    private void prepareWaveParams() {
        if (waveShader != null) {
            waveShader.setGlowAlpha(0.0f);
            waveShader.setWaveOffset(1.0f * contentHeight);
            waveShader.setSize(contentWidth, contentHeight);
            waveShader.setBrightness(1f);
        }
        int w = contentWidth;
        int h = contentHeight;
        waveParams = new float[3][];
        waveParams[0] = new float[]{
                w * 0.05f,  //波段0左位置
                w * 0.3f,  //波段1左位置
                w * 0.53f,  //波段2左位置
                w * 0.82f,
                w * 1.0f
        };
        // Shared height fraction for waves 1 and 2, which applyWaveParams rewrites on every frame.
        float ph = 0.05f;
        waveParams[1] = new float[]{
                h * 0.04f * 1,  //波段0高度
                -h * ph * 1,  //波段1高度
                -h * ph * 1,  //波段2高度
                h * 0.02f * 1,  //波段3高度
                -h * 0.01f * 1,
        };
        waveParams[2] = new float[]{
                w * 0.27f,  //波段0宽度
                w * 0.38f,  //波段1宽度
                w * 0.23f,  //波段2宽度
                w * 0.00f,
                w * 0.00f,
        };
    }

    private void applyBlurProgress(float progress) {
        applyWaveAlpha(progress);
    }

    private void resetBlurRadius() {
        applyWaveAlpha(1.0f);
    }

    public final void onScanStart() {
        scanActive = true;
    }

    public final void onScanProgress(float progress) {
        applyWaveParams(progress);
        // For example, progress 0.5 gives a ratio of 1.2 * 0.5 + 1 = 1.6.
        switchHdrInfo(true, hdrRatio*(1 - progress) + 1.0f);
    }
    private void onScanAnimationEnd() {
        scanActive = false;
        applyWaveParams(0.0f);
        switchHdrInfo(false, 1.0f);
    }

    public final void switchToBlurNode() {
        // Swaps the drawn child so the blurred copy replaces the sharp one during the ramp;
        // switchToScanNode reverses this.
        removeChild(scanNode);
        addChild(blurNode);
    }

    public final void onBlurProgress(float progress) {
        applyBlurRadius(progress);
    }

    public final void switchToScanNode() {
        // Sets the radius back to 1 before the blur node leaves, so it starts from there the next
        // time.
        applyBlurRadius(0.0f);
        removeChild(blurNode);
        addChild(scanNode);
    }



    private void switchHdrInfo(boolean hdrEnable, float hdrRatio) {
        Logger.debug(TAG, "[switchHdrInfo] hdrEnable:" + hdrEnable + ", hdrRatio:" + hdrRatio);
        if (scanPaint != null) {
            HdrPaintHelper.applyHdr(scanPaint, hdrEnable, hdrRatio);
        }
    }

    private void applyWaveAlpha(float alpha0to1) {
        if (waveShader != null) {
            waveShader.setGlowAlpha(waveAlpha * (1f - alpha0to1));
        }
    }

    private void applyBlurRadius(float progress) {
        if (blurNode != null) {
            blurNode.setBlurRadius(blurRadius3 * progress + 1f);
        }
    }

    private void applyWaveParams(float progress) {
        if (waveShader != null) {
            // The offset falls from contentHeight to 0.12 * contentHeight, for example from 1000
            // to 120, so the wave stops short of the top.
            waveShader.setWaveOffset(contentHeight*(1-progress*0.88f));

            // Waves 1 and 2 shrink from -0.05h to -0.035h over the sweep.
            waveParams[1][1] = -contentHeight * 0.05f * (1f - progress * 0.3f);
            waveParams[1][2] = -contentHeight * 0.05f * (1f - progress * 0.3f);
            waveShader.setWavePositions(waveParams[0], waveParams[1]);
            waveShader.setWaveWidths(waveParams[2]);
            // Past 0.8, brightness falls in a straight line: 1.0 at 0.8, 0.7 at 0.9, 0.4 at 1.0.
            if (progress > 0.8f) {
                waveShader.setBrightness((1 - progress)*0.6f/0.19999999f + 0.4f);
            } else {
                waveShader.setBrightness(1f);
            }
        }
    }

}
