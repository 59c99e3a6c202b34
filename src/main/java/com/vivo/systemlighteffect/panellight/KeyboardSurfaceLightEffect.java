/*
 * Keyboard panel light effect made of up to three optional parts, chosen in the constructor: a
 * scan particle emitter, an input-box particle emitter and a gradient mask node. Each emitter gets
 * its own paint with a circle gradient shader, OVERLAY blending and HDR. Each is driven by a
 * TimedAnimation registered under effect id 4003 or 4001. The mask node uses a
 * FluctuateBoardEffect shader with DST_IN, and draw wraps everything in a layer so the mask trims
 * only this effect's content. onSizeChanged resizes the mask, picks its gradient type, alphas and
 * areas from the public fields, and places the scan emitter.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import animation.TimedAnimation;
import interpolator.Interpolator2;
import app.lighteffect.CircleGradientShader;
import app.lighteffect.FluctuateBoardEffect;
import app.render.NodeRenderer;
import app.render.ParticleEmitter;
import util.HdrPaintHelper;
import util.Logger;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * 类描述：键盘灯效果
 */
public class KeyboardSurfaceLightEffect extends BaseSurfaceLightEffect {

    // Mask Node
    public float surfaceWidth;
    public float surfaceHeight;


    // Scan Emit
    public ParticleEmitter scanEmitter;
    /**
     * Field initializers run after the super constructor, so mContext is usable here; at density
     * 3, gradientWidth is 150 px and baseOffset is 120 px.
     */
    public final float gradientWidth = dpToPx(50);
    public final float baseOffset = dpToPx(40);
    public Paint scanPaint;


    // Input Box Emit
    public ParticleEmitter inputBoxEmitter;
    public Paint inputPaint;

    // 通用动画参数
    public Interpolator2 surfaceInterpolator;
    public Interpolator2 particleInterpolator;
    public long startTime = 0;
    public final long animDuration = 600;

    // 渐变参数
    public NodeRenderer.BlurNode2 surfaceNode; // 渐变Mask节点
    public FluctuateBoardEffect gradientShader;
    public float[] gradientDir;
    public int gradientType = 0;
    public boolean expandKeyboard = true;
    /**
     * This field reads baseOffset, so it must stay declared below it: a forward reference in an
     * initializer does not compile.
     */
    public float blankWidth = baseOffset;
    public float gradientAlpha = 0.0f;
    /**
     * Bottom alphas for the three-area gradient; values of 0 or below make onSizeChanged fall back
     * to the defaults declared below.
     */
    public float areaBottomA = 0;
    public float areaBottomB = 0;
    public float areaBottomC = 0;

    public Paint surfacePaint;
    public final float scanSize = 80;
    public final float scanInset = 40;
    /**
     * Fallback alphas and area values that onSizeChanged uses when no positive custom value is
     * set.
     */
    public final float fullAlpha = 1.0f;
    public final float dimAlpha = 0.65f;
    public final float expandedAlpha = 0.78f;
    public final float midAreaBottom = 0.5f;
    public final float lowAreaBottom = 0.3f;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public KeyboardSurfaceLightEffect(Context context, boolean isNeedSurfaceGradient, boolean isNeedScanParticle, boolean isNeedInputBoxParticle) {
        super(context, 205, 1.0f);
        Logger.info("KeyboardSurfaceLightEffect", "[KeyboardSurfaceLightEffect] "
                + " isNeedSurfaceGradient=" + isNeedSurfaceGradient
                + ", isNeedScanParticle:" + isNeedScanParticle
                + ", isNeedInputBoxParticle:" + isNeedInputBoxParticle);
        // 1. 首先调用过程父类的初始化节点
        initNodes();
        surfaceInterpolator = new Interpolator2(0.0f, 1.0f, 0.3f, 1.0f, 1);
        particleInterpolator = new Interpolator2(0.0f, 1.0f, 1.0f, 1.0f, 1);
        setHdr(1.6f);
        // Parts are added in this order, so the mask node, when present, is the last child added.
        if (isNeedScanParticle) {
            addScanParticleEmitter();
        }

        if (isNeedInputBoxParticle) {
            addInputBoxParticleEmitter();
        }
        if (isNeedSurfaceGradient) {
            addGradientMask(context);
        }
    }

    /**
     * Field initializers run before the constructor body, so both animations already exist when
     * the add methods register them.
     */
    public TimedAnimation inputBoxAnimation =
            new TimedAnimation(0, Integer.MAX_VALUE, progress -> updateInputParticles(progress));
    /**
     * Its progress callback drives the scan emitter and its end callback restarts that emitter.
     */
    public TimedAnimation scanAnimation =
            new TimedAnimation(350, 3000, progress -> setScanProgress(progress), () -> restartScan());


    private void updateInputParticles(float timeProgress) {
        if (inputBoxEmitter != null) {
            long currentTime = System.currentTimeMillis();
            // startTime is set only on the first update and is never reset in this class, so dt is
            // wall-clock milliseconds since that first update, even across later runs.
            if (startTime == 0) {
                startTime = currentTime;
            }
            long dt = currentTime - startTime;
            inputBoxEmitter.advanceTime(dt);
        }
    }

    public void addInputBoxParticleEmitter() {
        Logger.info("KeyboardSurfaceLightEffect", "addInputBoxParticleEmitter");
        // 创建渐变粒子
        CircleGradientShader circleGradient = new CircleGradientShader(mContext);
        circleGradient.setFeather(0.9f); // circle大小

        // 创建画笔
        inputPaint = new Paint();
        inputPaint.setBlendMode(BlendMode.OVERLAY);
        HdrPaintHelper.applyHdr(inputPaint, true, 3);
        inputPaint.setShader(circleGradient);

        // 创建发射器
        inputBoxEmitter = new ParticleEmitter(inputPaint);
        inputBoxEmitter.setLooping(false);
        inputBoxEmitter.setSpeed(2.0f);
        inputBoxEmitter.setRandomStart(true);
        inputBoxEmitter.setMaxParticles(80);
        inputBoxEmitter.setLifetime(500);
        inputBoxEmitter.setParticleSize(40);
        inputBoxEmitter.setEmitterShape(ParticleEmitter.SHAPE_CIRCLE);
        inputBoxEmitter.setVelocity(2.0f);
        inputBoxEmitter.setSpread(2.0f);
        inputBoxEmitter.setMotionType(ParticleEmitter.MOTION_RADIAL);
        inputBoxEmitter.setScale(2.0f, 2.0f);
        inputBoxEmitter.setRandomRotation(true);
        inputBoxEmitter.setAlphaRange(0.5f, 1.0f);
        inputBoxEmitter.setScaleRange(0.5f, 1.0f);
        inputBoxEmitter.setStartColor(0.3f, 0.3f, 0.3f, 1.0f, 0.7f, 0.7f, 0.7f, 0.0f);
        inputBoxEmitter.setEndColor(0.3f, 0.3f, 0.3f, 0.0f, 0.7f, 0.7f, 0.7f, 0.0f);
        addChild(inputBoxEmitter);
        // The input-box animation is registered under effect id 4001; the scan animation below
        // uses 4003.
        addEffectAt(4001, inputBoxAnimation);
    }

    public void addScanParticleEmitter() {
        Logger.info("KeyboardSurfaceLightEffect", "addScanParticleEmitter");
        // 创建渐变粒子
        CircleGradientShader circleGradient = new CircleGradientShader(mContext);
        circleGradient.setFeather(1.0f);

        // 创建画笔
        scanPaint = new Paint();
        scanPaint.setBlendMode(BlendMode.OVERLAY);
        HdrPaintHelper.applyHdr(scanPaint, true, 3);
        scanPaint.setShader(circleGradient);

        // 创建发射器
        scanEmitter = new ParticleEmitter(scanPaint);
        scanEmitter.setLooping(false);
        scanEmitter.setSpeed(1.0f);
        scanEmitter.setRandomStart(false);
        scanEmitter.setMaxParticles(120);
        scanEmitter.setLifetime(2000);
        scanEmitter.setParticleSize(80);
        scanEmitter.setEmitterShape(ParticleEmitter.SHAPE_CIRCLE);
        scanEmitter.setVelocity(1.0f);
        scanEmitter.setSpread(0.5f);
        scanEmitter.setMotionType(ParticleEmitter.MOTION_RADIAL);
        scanEmitter.setScale(2.0f, 2.0f);
        scanEmitter.setRandomRotation(true);
        scanEmitter.setAlphaRange(0.5f, 1.0f);
        scanEmitter.setScaleRange(0.5f, 1.0f);
        scanEmitter.setStartColor(1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        scanEmitter.setEndColor(1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        addChild(scanEmitter);
        addEffectAt(4003, scanAnimation);

    }

    public final void setScanProgress(float progress) {
        if (scanEmitter != null) {
            // Progress is scaled to a 3000 ms range: a progress of 0.5 advances the emitter to
            // 1500.
            scanEmitter.advanceTime((long) (3000 * progress));
        }
    }

    public final void restartScan() {
        if (scanEmitter != null) {
            scanEmitter.restart();
        }
    }

    public final float dpToPx(float dp) {
        // Converts density-independent pixels by multiplying by the display density: 50 dp at
        // density 2.75 gives 137.5 px.
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * 添加渐变遮罩
     */
    public final void addGradientMask(Context context) {
        surfacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        surfacePaint.setStyle(Paint.Style.FILL);
        surfacePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        gradientShader = new FluctuateBoardEffect(context);
        surfacePaint.setShader(gradientShader);
        surfaceNode = new NodeRenderer.BlurNode2(surfacePaint);
        addChild(surfaceNode);

    }

    public final void updateScanSize(float width, float height) {
        if (scanEmitter != null) {
            scanEmitter.setSurfaceSize(width, height);
            // The emitter is centered horizontally and shifted down by baseOffset from the
            // vertical center: with height 300 at density 3, the y position is 150 + 120 = 270.
            scanEmitter.setPosition(width / 2, height / 2 + baseOffset);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (surfaceNode != null) {
            // This follows the same layer pattern as the mask: DST_IN from surfaceNode clears only
            // this effect's drawing, and the matching null checks keep saveLayer and restore
            // paired.
            canvas.saveLayer(0F, 0F, surfaceNode.getWidth(), surfaceNode.getHeight(), null);
        }
        super.draw(canvas);
        if (surfaceNode != null) {
            canvas.restore();
        }
    }

    /**
     * 尺寸变化时调用
     *
     * @param w    新宽度
     * @param h    新高度
     * @param oldw 旧宽度
     * @param oldh 旧高度
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.info("KeyboardSurfaceLightEffect", "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh
                + ", Padding: [" + paddingLeft + ", " + paddingTop + ", " + paddingRight + ", " + paddingBottom + "], mGradientType:"
                + gradientType + ", mIsExpandKeyboardView:" + expandKeyboard);
        // The padded area: 1080 x 900 with 0 padding stays 1080 x 900.
        surfaceWidth = w - paddingLeft - paddingRight;
        surfaceHeight = h - paddingTop - paddingBottom;
        if (surfaceNode != null) {
            surfaceNode.setSize(surfaceWidth, surfaceHeight);
            surfaceNode.setCornerRadius(0, 0);
        }
        if (gradientShader != null) {
            gradientShader.setSize(surfaceWidth, surfaceHeight);
            // The direction is created lazily, so a direction assigned before the first size
            // change is kept; otherwise the default is {1, 0, 0, 0}.
            if (gradientDir == null) {
                gradientDir = new float[]{1, 0, 0, 0};
            }

            gradientShader.setGradientDir(gradientDir);
            gradientShader.setBlankWidth(blankWidth);
            gradientShader.setGradientWidth(gradientWidth);

            // 设置渐变类型
            gradientShader.setGradientType(gradientType);
            // Only types 1 and 0 set alphas and areas; any other type receives only size,
            // direction, widths and type.
            if (gradientType == 1) {
                // 三段渐变
                if (expandKeyboard) {
                    // Custom bottoms are used only when all three are above 0; otherwise 0.78, 0.5
                    // and 0.3 are sent.
                    if (areaBottomA > 0 && areaBottomB > 0 && areaBottomC > 0) {
                        gradientShader.setAreaBottomAlphas(areaBottomA, areaBottomB, areaBottomC);
                    } else {
                        gradientShader.setAreaBottomAlphas(expandedAlpha, midAreaBottom, lowAreaBottom);
                    }
                    gradientShader.setCollapsedArea(surfaceHeight, blankWidth, gradientWidth);
                } else {
                    // A positive areaBottomA becomes the single alpha here; otherwise 0.78 is
                    // used.
                    if (areaBottomA > 0) {
                        gradientShader.setAlpha(areaBottomA);
                    } else {
                        gradientShader.setAlpha(expandedAlpha);
                    }
                    gradientShader.setExpandedArea(blankWidth, gradientWidth);
                }
            } else if (gradientType == 0) {
                // 单段渐变
                if (gradientAlpha > 0) {
                    gradientShader.setAlpha(gradientAlpha);
                } else {
                    if (expandKeyboard) {
                        gradientShader.setAlpha(fullAlpha);
                    } else {
                        gradientShader.setAlpha(dimAlpha);
                    }
                }
                gradientShader.setExpandedArea(blankWidth, gradientWidth);
            }
        }

        // The scan area uses the surface width with a fixed height of 300, whatever surfaceHeight
        // is.
        float height = 300;
        updateScanSize(surfaceWidth, height);
    }

}
