/*
 * Drives a panel light made of a wave-scan shader drawn through a rounded node wrapped in a blur
 * node, plus a particle emitter along the top edge. Animation group 3001 runs three timed
 * animations together: a glow fade, a wave sweep that also lowers an HDR boost, and a blur-radius
 * ramp. When the sweep ends it starts 3002, which plays group 1002. Wave shapes are rolled at
 * random in prepareWaveParams, kept in waveParams and updated by the sweep each frame. Particles
 * wait until the sweep offset passes the view height; then group 10000 plays mainAnimation, which
 * feeds time and direction to the emitter and empties it at the end.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import app.lighteffect.CircleGradientShader;
import app.lighteffect.WaveScanEffect;
import app.render.NodeRenderer;
import app.render.ParticleEmitter;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import easing.Interpolator2;
import animation.TimedAnimation;
import util.HdrPaintHelper;
import util.Logger;

public class PanelSurfaceLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "PanelSurfaceLightEffect";

    // ==================== 成员变量 ====================

    // 画笔和粒子
    public Paint scanPaint;

    public Paint arcPaint;
    public WaveScanEffect waveShader;
    // 节点
    public NodeRenderer.BlurNode2 scanNode2;
    public NodeRenderer.BlurNode blurNode2;
    // 动画
    public TimedAnimation mainAnimation;

    public ParticleEmitter particleEmitter;

    // 状态
    public int particleCount = 150;
    /**
     * Resting alpha of the wave shader; applyWaveAlpha scales it by (1 - progress), so it reaches
     * 0 when progress is 1.
     */
    public float baseAlpha = 0.4f;
    /**
     * Extra HDR boost at the start of the sweep: the applied ratio is 1 + hdrRatio * (1 -
     * progress), so 1.3 at progress 0 and 1.0 at progress 1; zero or below skips HDR updates
     * during the sweep.
     */
    public float hdrRatio = 0.3f;
    /**
     * Peak glow alpha, faded by applyWaveAlpha in the same way as baseAlpha.
     */
    public float maxAlpha2 = 0.7f;
    /**
     * Read once in the constructor as the length of mainAnimation; updateParticles also multiplies
     * progress by it to get emitter milliseconds, so a later change affects only that scaling.
     */
    public int durationMs = 2300;
    /**
     * The blur ramp sets the radius to 1 + 50 * progress, so from 1 up to 51.
     */
    public float blurRadius2 = 50f;

    /**
     * True while the wave sweep runs; startAnimation(3001) refuses to restart while it is set.
     */
    public boolean animating = false;
    /**
     * Makes the particle group trigger only once per sweep; mainAnimation's end listener clears
     * it.
     */
    public boolean particlesStarted = false;

    // 光弧
    public int viewWidth, viewHeight;
    /**
     * Set only once positions were rolled for a non-zero size, so rolls made at size 0 get redone
     * later.
     */
    public boolean scanParamsComputed;
    // 波段参数：动画过程中只更新幅度/亮度，不改变形状参数

    public float[][] waveParams;
    // ==================== 构造方法 ====================

    public PanelSurfaceLightEffect(Context context) {
        super(context, 301, 1.0f);

        // Must exist before addScanParticleEmitter runs, because that method registers it in group
        // 10000. On end it sets the emitter count to 0 and clears particlesStarted, so the next
        // sweep can restore the count and trigger particles again.
        mainAnimation = new TimedAnimation(0, durationMs,
                alpha -> updateParticles(alpha),
                new TimedAnimation.AnimationTaskListener() {
                    @Override
                    public void onAnimationEnd() {
                        particlesStarted = false;
                        particleEmitter.setParticleCount(0);
                        particleEmitter.reset();
                    }
                }
        );

        // initArcScanLight runs last; its size listeners check the emitter for null anyway.
        initNodes();
        initAnimations();
        addScanParticleEmitter();
        initArcScanLight();
    }

    private void addScanParticleEmitter() {
        Logger.debug(TAG, "addScanParticleEmitter");
        CircleGradientShader circleGradientShader = new CircleGradientShader(context);
        circleGradientShader.setIntensity(1f);
        scanPaint = new Paint();
        // The particle paint gets its own fixed HDR ratio of 1.1, separate from the arc paint's
        // animated ratio.
        HdrPaintHelper.applyHdr(scanPaint, true, 1.1f);
        scanPaint.setShader(circleGradientShader);

        particleEmitter = new ParticleEmitter(scanPaint);
        particleEmitter.setEmitRate(0.8f);
        particleEmitter.setLoop(false);
        particleEmitter.setParticleCount(particleCount);
        particleEmitter.setLifetime(2000);
        particleEmitter.setEmitShape(ParticleEmitter.EMIT_SHAPE_RECT);

        particleEmitter.setScale(1.0f);
        particleEmitter.setGravity(0.5f);
        particleEmitter.setSpreadAngle(60f);
        particleEmitter.setMotionMode(ParticleEmitter.MOTION_MODE_DRIFT);
        particleEmitter.setSizeRange(3f, 1f);
        particleEmitter.setFadeOut(true);
        particleEmitter.setSpeedRange(0.5f, 1f);
        particleEmitter.setAlphaRange(0.5f, 1f);

        // Color.parseColor reads ARGB, so this is opaque white; colorToFloats reorders it to RGBA.
        float[] startRgba = colorToFloats(Color.parseColor("#FFFFFFFF"));
        float[] endRgba = colorToFloats(Color.parseColor("#33FFFFFF"));
        particleEmitter.setStartColor(startRgba[0], startRgba[1], startRgba[2], startRgba[3], 0f, 0f, 0f, 0f);
        particleEmitter.setEndColor(endRgba[0], endRgba[1], endRgba[2], startRgba[3], 0f, 0f, 0f, 0f);
        particleEmitter.setDirection(0f, 1f);
        particleEmitter.setAutoEmit(true);
        addChild(particleEmitter);

        // Group 10000 is not started here; onArcAnimationUpdate plays it once the sweep reaches
        // the bottom.
        addEffectAt(10000, mainAnimation);
    }

    /**
     * The alpha parameter is animation progress, turned into elapsed milliseconds (0.5 gives
     * update(1150) with 2300 ms). The direction x is sin(0.1π·t) and y is sin(0.2π·t) plus 0 to 1
     * of random jitter, with t = progress * durationMs, so they cycle every 20 and 10 units of t.
     */
    public final void updateParticles(float alpha) {
        if (particleEmitter != null) {
            particleEmitter.update((long) (durationMs * alpha));
            float angle = (float) Math.sin(0.3141592653589793 * alpha * durationMs);
            float offsetY = (float) Math.sin(alpha * 0.6283185307179586 * durationMs) + (float) Math.random();
            particleEmitter.setDirection(angle, offsetY);
        }
    }

    /**
     * An empty start hook, passed to the blur animation's start slot.
     */
    public static void switchToAnimationStart() {
    }

    public final void initArcScanLight() {
        Logger.debug(TAG, "[initArcScanLight]");
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL);

        waveShader = new WaveScanEffect(context);
        // 统一 alpha（可动画化）
        waveShader.setBaseAlpha(baseAlpha);
        // Here viewWidth and viewHeight are still 0, so the arrays are all zeros and the flag
        // stays false; the first size callback rolls the real positions.
        prepareWaveParams();
        arcPaint.setShader(waveShader);

        scanNode2 = new NodeRenderer.BlurNode2(arcPaint);
        scanNode2.setSmoothCorners(smoothCorners);
        // ===== 最外层：BlurNode =====

        blurNode2 = new NodeRenderer.BlurNode(4f, 10f);
        blurNode2.setSource(scanNode2);
        // Only the blur node is a child; the scan node reaches the screen as its source.
        addChild(blurNode2);

        // Node sizes come from the base class content area, not from the w and h passed in. The
        // emitter spans the full width w, 10 units tall, centred at (w/2, 5), along the top edge.
        scanNode2.setOnSizeChangedListener((w, h, oldW, oldH) -> {
            Logger.debug(TAG, "[mScanNode setOnSizeChangedListener] w:" + w + ", h:" + h);
            if (particleEmitter != null) {
                particleEmitter.setEmitterSize(w, 10f);
                particleEmitter.setPosition(w / 2f, 5f);
            }
            viewWidth = (int) getContentWidth();
            viewHeight = (int) getContentHeight();
            if (scanNode2 != null) {
                scanNode2.setSize(viewWidth, viewHeight);
                scanNode2.setCornerRadius(cornerRadius, cornerRadius);
            }
            if (blurNode2 != null) {
                blurNode2.setPosition(getContentLeft(), getContentTop());
                blurNode2.setSize(viewWidth, viewHeight);
            }
            prepareWaveParams();
        });
        // Does the same refit as the scan-node listener, so a size change on either node refits
        // both nodes and the emitter.
        blurNode2.setOnSizeChangedListener((w, h, oldW, oldH) -> {
            Logger.debug(TAG, "[mBlurNode setOnSizeChangedListener] w:" + w + ", h:" + h);
            viewWidth = (int) getContentWidth();
            viewHeight = (int) getContentHeight();
            if (particleEmitter != null) {
                particleEmitter.setEmitterSize(w, 10f);
                particleEmitter.setPosition(w / 2f, 5f);
            }
            if (scanNode2 != null) {
                scanNode2.setSize(viewWidth, viewHeight);
                scanNode2.setCornerRadius(cornerRadius, cornerRadius);
            }
            if (blurNode2 != null) {
                blurNode2.setPosition(getContentLeft(), getContentTop());
                blurNode2.setSize(viewWidth, viewHeight);
            }
            prepareWaveParams();
        });

        // 参数
        final int alphaDuration  = 2000;
        final int arcDuration    = 1200;

        // =====================================================
        // alpha 动画
        // =====================================================
        Interpolator2 alphaEase =
                new Interpolator2(0f, 1f, 2f, 0.05f, 1);
        // Fades the glow and base alpha out through applyWaveAlpha; its end forces a full fade and
        // puts the wave back to progress 0.
        addEffectAt(3001,
                new TimedAnimation(
                        400,
                        alphaDuration,
                        alphaEase,
                        this::applyAlphaProgress,
                        this::onAlphaAnimationEnd
                )
        );

        // =====================================================
        // 波浪形状动画
        // =====================================================
        Interpolator2 arcEase = new Interpolator2(0f, 1f, 1.2f, 0.1f, 1);
        // This is the sweep: onArcAnimationUpdate moves the wave each frame, and onArcAnimationEnd
        // turns HDR off and chains group 3002.
        addEffectAt(3001,
                new TimedAnimation(
                        150,
                        arcDuration,
                        arcEase,
                        this::onArcAnimationUpdate,
                        this::onArcAnimationEnd
                )
        );

        // 步骤3：BlurNode 半径动画
        addEffectAt(3001, new TimedAnimation(
                0,
                750,
                new LinearInterpolator(),
                PanelSurfaceLightEffect::switchToAnimationStart,
                this::applyBlurProgress,
                this::resetBlurRadius
        ));
    }

    public final void prepareWaveParams() {
        // Wave positions are random, so they are rolled once per run; startAnimation(3001) clears
        // the flag to get new ones. Once rolled for a non-zero size, later size changes do not
        // recompute them, so a resize mid-run keeps the old widths and heights.
        if (scanParamsComputed) {
            return;
        }
        // Both sides must be positive; a call at size 0 still builds arrays but leaves the flag
        // false.
        scanParamsComputed = viewWidth > 0 && viewHeight > 0;
        if (waveShader != null) {
            waveShader.setGlowAlpha(0.0f);
            waveShader.setWaveOffset(1.0f * viewHeight);
            waveShader.setSize(viewWidth, viewHeight);
            waveShader.setBrightness(1f);
        }
        // Random x positions inside set bands: the first lies between 0.1w and 0.2w, the second
        // between 0.25w and 0.5w, the third anywhere in 0..w, the fourth between 0.54w and 0.9w,
        // and the fifth between 0.6w and w.
        float[] posX = new float[]{
                viewWidth * 0.2f * Math.min(1f, 0.5f + (float) Math.random()),
                viewWidth * 0.5f * Math.min(1f, 0.5f + (float) Math.random()),
                (float) viewWidth * (float) Math.random(),
                viewWidth * 0.9f * Math.min(1f,(0.6f + (float) Math.random())),
                viewWidth * 1f * Math.min(1f, 0.6f + (float) Math.random())};
        // Wave heights as fractions of viewHeight; applyWaveParams rewrites index 1 on every
        // frame.
        float[] posWaveHeight = new float[]{
                -viewHeight * 0.02f,
                -viewHeight * 0.05f,
                -viewHeight * 0.02f,
                viewHeight * 0.02f,
                -viewHeight * 0f
        };
        // 宽度
        float[] posWaveWidth = new float[]{
                viewWidth * 0.3f,
                viewWidth * 0.2f,
                viewWidth * 0.2f,
               viewWidth * 0.05f,
                viewWidth * 0.00f
        };
        // Row order is positions, heights, widths, as applyWaveParams reads them.
        waveParams = new float[][]{posX, posWaveHeight, posWaveWidth};
    }

    public final void applyAlphaProgress(float progress) {
        applyWaveAlpha(progress);
    }

    public final void onAlphaAnimationEnd() {
        Logger.debug(TAG, "alpha animation end.");
        applyWaveAlpha(1.0f);
        applyWaveParams(0.0f);
    }

    /**
     * 形状动画：弧形 + 波段 + HDR
     */
    public final void onArcAnimationUpdate(float progress) {
        animating = true;

        // 偏移
        if (!particlesStarted) {
            if (viewHeight > 0) {
                // With viewHeight 1000, offY = progress * 1149.5, which reaches 1000 at a progress
                // of about 0.87, so particles start late in the sweep.
                float offY = viewHeight * progress * 1.15f - 0.5f * progress;
                if (offY >= viewHeight) {
                    particlesStarted = true;
                    if (particleEmitter != null) {
                        particleEmitter.setParticleCount(particleCount);
                        playTogether(10000);
                    }
                }
            }
        }

        // The eased progress can pass 1; clamping keeps the wave offset from going past 0.
        applyWaveParams(progress > 1.0f? 1.0f:progress);
        if (hdrRatio > 0) {
            // For example, progress 0.5 gives 1 + 0.3 * 0.5 = 1.15.
            float currentHdrRatio = 1.0f + hdrRatio * (1f - progress);
            switchHdrInfo(true, currentHdrRatio);
        }
    }

    public final void onArcAnimationEnd() {
        animating = false;
        switchHdrInfo(false, 1f);
        // Case 3002 maps to group 1002.
        startAnimation(3002);
    }

    public final void applyBlurProgress(float progress) {
        applyBlurRadius(progress);
    }

    public final void resetBlurRadius() {
        applyBlurRadius(0f);
    }

    @Override
    public void startAnimation(int animationId) {
        Logger.debug(TAG, "[startAnimation] animationId =" + animationId);
        switch (animationId) {
            case 3001:
                if (animating) {
                    Logger.warn(TAG, "[startAnimation] 当前正在动画中");
                    return;
                }
                // Lets the next prepareWaveParams call, made from a size listener, roll new
                // positions.
                scanParamsComputed = false;
                particleEmitter.reset();
                playTogether(3001);
                setCurrentAlpha(maxAlpha);
                if (scanPaint != null) {
                    scanPaint.setAlpha((int) (maxAlpha * 255));
                }
                break;
            case 3002:
                playTogether(1002);
                break;
            default:
                super.startAnimation(animationId);
                break;
        }
    }

    private void switchHdrInfo(boolean hdrEnable, float hdrRatio) {
        if (arcPaint != null) {
            HdrPaintHelper.applyHdr(arcPaint, hdrEnable, hdrRatio);
        }
    }
    /**
     * alpha0to1 at 0 means full strength and at 1 means invisible; at 0.5 the glow is 0.35 and the
     * base alpha 0.2.
     */
    public final void applyWaveAlpha(float alpha0to1) {
        if (waveShader != null) {
            waveShader.setGlowAlpha(maxAlpha2 * (1f - alpha0to1));
            waveShader.setBaseAlpha(baseAlpha * (1f - alpha0to1));
        }
    }
    public final void applyBlurRadius(float progress) {
        if (blurNode2 != null) {
            blurNode2.setBlurRadius(1f + blurRadius2 * progress);
        }
    }
    /**
     * Needs waveParams to be set already, which initArcScanLight does. The offset falls from
     * viewHeight to 0, and wave 1's height goes from -0.05h to -0.025h as progress goes from 0 to
     * 1.
     */
    public final void applyWaveParams(float progress) {
        if (waveShader != null) {
            waveShader.setWaveOffset(viewHeight*(1-progress));
            waveParams[1][1] = -viewHeight * 0.05f * (1f - progress * 0.5f);
            waveShader.setWavePositions(waveParams[0], waveParams[1]);
            waveShader.setWaveWidths(waveParams[2]);
        }
    }

    // 将颜色转换为RGBA浮点数组 ====================================
    public static float[] colorToFloats(int color) {
        // Unpacks an ARGB int into RGBA floats; for example 0x33FFFFFF gives 1, 1, 1, 0.2.
        return new float[]{
                ((color >> 16) & 0xff) / 255.0f, // 红色
                ((color >> 8) & 0xff) / 255.0f,  // 绿色
                (color & 0xff) / 255.0f,         // 蓝色
                ((color >> 24) & 0xff) / 255.0f  // Alpha
        };
    }

}
