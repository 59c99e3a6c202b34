/*
 * Drives one ambient light effect: a Paint whose shader, blur mask, HDR mode and alpha depend on
 * effectType, plus a renderer node whose size, position and radius are animated. The constructor
 * picks a CircleNode for type 1 and a BlurNode2 for every other type. initPaint reads
 * gradientRadius, the renderer position and effectWidth/effectHeight, so those need setting before
 * it runs; it ends with alpha 0. Two TimedAnimations feed progress into doAppearAnimation and
 * doHideAnimation. lastAppearValue records how far appearing got, so hiding starts from that point
 * and getHideAnimation shortens the hide in proportion.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.t_2;
import com.vivo.systemlighteffect.R;

import animation.TimedAnimation;

import app.util.FloatArrayUtils;

import compat.RuntimeShaderCast;
import compat.RuntimeShaderCheck;

import java.math.BigDecimal;

import app.render.NodeRenderer;

import app.blur.UniformFloat;
import app.blur.UniformFloatArrays;
import app.blur.UniformInt;

import util.HdrPaintHelper;
import util.Logger;
import util.ReflectionUtils;
import util.ShaderSourceReader;

public class AmbientEffectNode {
    private static final String TAG = "AmbientEffectNode";
    /**
     * Starting value of duration, and so also the hide animation's first length; the appear
     * animation is built with its own literal 200.
     */
    private static final int DEFAULT_DURATION = 200;
    /**
     * Inclusive bounds checked by setHdrRadio; values outside 1..8 are logged and ignored.
     */
    private static final float MAX_HDR_RADIO = 8.0f;
    private static final float MIN_HDR_RADIO = 1.0f;
    /**
     * Upper limit for setColorsAndAlphas, matching the largest uniform set (colors10/steps10) that
     * updateShaderColors can fill.
     */
    private static final int MAX_N_COLORS = 10;
    /**
     * Per-stop colors as r, g, b, a floats in 0..1, used only on the runtime-shader path; the
     * default is two white stops at alpha 0.8 and 0.2, paired with gradientStops {0, 1}.
     */
    public float[][] rgbaColors = new float[][]{{1f, 1f, 1f, 0.8f}, {1f, 1f, 1f, 0.2f}};
    public float[] alphas;
    public int duration = DEFAULT_DURATION;
    public NodeRenderer.RenderNode renderer;
    public int effectId;
    /**
     * Size or radius the effect starts from at t = 0 and shrinks back to when hidden; for the
     * square type it is half the smallest edge.
     */
    public float margin = 0;
    //指定感光颜色
    public int[] colors;
    /**
     * Gradient positions; their count must equal the color count, both for the shader uniforms and
     * for RadialGradient, which rejects mismatched lengths.
     */
    public float[] gradientStops = new float[]{0f, 1f};

    /**
     * 1 draws a circle, 4 a RadialGradient on a blur node, 2 a runtime shader stretched along
     * direction, and any other value a runtime shader that grows as a square from its center.
     */
    public int effectType;
    public Context context;

    /**
     * Keeps both animations in step with the new length; with 0 the effect is made fully opaque at
     * once through uAlpha and the paint alpha, not by waiting for animation frames.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        hideAnimation.duration = duration;
        appearAnimation.duration = duration;
        if (duration == 0) {
            if (RuntimeShaderCheck.isRuntimeShader(this.shader)) {
                UniformFloat.setFloatUniform(RuntimeShaderCast.toRuntimeShader(this.shader), "uAlpha", 1.0f);
            }
            paint.setAlpha(255);
        }
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    /**
     * Equal values return early so HDR is not reapplied needlessly; exactly 1.0 switches HDR off,
     * and any other ratio in range switches it on with that ratio.
     */
    public void setHdrRadio(float hdrRadio) {
        if (hdrRadio > MAX_HDR_RADIO || hdrRadio < MIN_HDR_RADIO) {
            Logger.info(TAG, "setHdrRadio: hdrRadio is not in the range of 1-8 .hdrRadio =" + hdrRadio);
            return;
        }
        if (this.hdrRadio == hdrRadio) {
            Logger.info(TAG, "setHdrRadio hdrRadio is equal so return !");
            return;
        }
        this.hdrRadio = hdrRadio;
        if (hdrRadio == 1.0f) {
            HdrPaintHelper.applyHdr(paint, false, hdrRadio);
        } else {
            HdrPaintHelper.applyHdr(paint, true, hdrRadio);
        }
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    //淡入动画
    public TimedAnimation appearAnimation;

    /**
     * Read only by type 2: 0 and 2 grow the width from effectHeight to effectWidth, 1 and 3 grow
     * the height from effectWidth to effectHeight; 2 and 3 also move the position so the far edge
     * stays at posX + effectWidth or posY + effectHeight.
     */
    public int direction;


    // 隐藏动画结束监听器
    public AnimationEndListener hideListener;

    public void setHideListener(AnimationEndListener hideListener) {
        this.hideListener = hideListener;
    }

    public com.vivo.systemlighteffect.ambientlight.AmbientEffectNode.AnimationEndListener appearListener;
    public float effectWidth;
    public float effectHeight;

    /**
     * Turned into a NORMAL BlurMaskFilter by initPaint when positive; setBlurRadius applies
     * changes later.
     */
    public float blurRadius = 100f;

    //淡入渐变动画完成时的a值
    public float lastAppearValue = 0f;

    public void resetLastAppearValue() {
        lastAppearValue = 0f;
    }

    public TimedAnimation hideAnimation;
    public Shader shader;

    public void enableVibrancy() {
        ReflectionUtils.invokeMethod(paint, "setVibrancyEffect", new Class[]{boolean.class}, new Object[]{true});
    }

    public float gradientRadius;
    public float offsetX;
    public float offsetY;
    public float posX;
    public float posY;

    public int startColor = Color.parseColor("#ffffff");
    public int endColor = Color.parseColor("#ffffff");
    public int startAlpha = 255;
    public int endAlpha = 255;
    /**
     * Relies on field order: startColor, endColor, startAlpha and endAlpha are initialized above,
     * so this starts as two opaque white entries.
     */
    public int[] gradientColors = new int[]{Color.argb(startAlpha, Color.red(startColor), Color.green(startColor), Color.blue(startColor)), Color.argb(endAlpha, Color.red(endColor), Color.green(endColor), Color.blue(endColor))};

    { // 初始化动画

        // Runs before the constructor body, when duration still holds 200; the lambdas route
        // frames to onAppearFrame and doHideAnimation and completion to the listener callbacks,
        // while interpolators are set later in the constructor.
        appearAnimation = new TimedAnimation(0, 200, progress -> onAppearFrame(progress), () -> notifyAppearEnd());
        hideAnimation = new TimedAnimation(0, duration, progress -> doHideAnimation(progress), () -> notifyHideEnd());

    }

    /**
     * colorCount is always written, but a uniform pair is chosen only for 2 to 10 colors; e.g. 3
     * colors give 12 flattened floats to colors3 and 3 positions to steps3, and any other count
     * sets colorCount alone.
     */
    public final void updateShaderColors(RuntimeShader shader) {
        UniformInt.setIntUniform(shader, "colorCount", rgbaColors.length);
        if (rgbaColors.length == 2) {
            UniformFloatArrays.setFloatArrayUniform(shader, "colors2", FloatArrayUtils.flatten(rgbaColors));
            UniformFloatArrays.setFloatArrayUniform(shader, "steps2", gradientStops);
        } else if (rgbaColors.length == 3) {
            UniformFloatArrays.setFloatArrayUniform(shader, "colors3", FloatArrayUtils.flatten(rgbaColors));
            UniformFloatArrays.setFloatArrayUniform(shader, "steps3", gradientStops);
        } else if (rgbaColors.length == 4) {
            UniformFloatArrays.setFloatArrayUniform(shader, "colors4", FloatArrayUtils.flatten(rgbaColors));
            UniformFloatArrays.setFloatArrayUniform(shader, "steps4", gradientStops);
        } else if (rgbaColors.length == 5) {
            UniformFloatArrays.setFloatArrayUniform(shader, "colors5", FloatArrayUtils.flatten(rgbaColors));
            UniformFloatArrays.setFloatArrayUniform(shader, "steps5", gradientStops);
        } else if (rgbaColors.length == 6) {
            UniformFloatArrays.setFloatArrayUniform(shader, "colors6", FloatArrayUtils.flatten(rgbaColors));
            UniformFloatArrays.setFloatArrayUniform(shader, "steps6", gradientStops);
        } else if (rgbaColors.length == 7) {
            UniformFloatArrays.setFloatArrayUniform(shader, "colors7", FloatArrayUtils.flatten(rgbaColors));
            UniformFloatArrays.setFloatArrayUniform(shader, "steps7", gradientStops);
        } else if (rgbaColors.length == 8) {
            UniformFloatArrays.setFloatArrayUniform(shader, "colors8", FloatArrayUtils.flatten(rgbaColors));
            UniformFloatArrays.setFloatArrayUniform(shader, "steps8", gradientStops);
        } else if (rgbaColors.length == 9) {
            UniformFloatArrays.setFloatArrayUniform(shader, "colors9", FloatArrayUtils.flatten(rgbaColors));
            UniformFloatArrays.setFloatArrayUniform(shader, "steps9", gradientStops);
        } else if (rgbaColors.length == 10) {
            UniformFloatArrays.setFloatArrayUniform(shader, "colors10", FloatArrayUtils.flatten(rgbaColors));
            UniformFloatArrays.setFloatArrayUniform(shader, "steps10", gradientStops);
        }
    }


    /**
     * Handed to the renderer in the constructor, so later shader, alpha and mask changes here show
     * up in what the node draws.
     */
    public Paint paint = new Paint();
    /**
     * Starting ratio 1.2 means HDR is on by default; initPaint enables HDR with this ratio
     * whatever its value.
     */
    public float hdrRadio = 1.2f;

    public AmbientEffectNode(int effectType, Context context) {
        this.effectType = effectType;
        this.context = context;
        if (effectType == 1) {
            this.renderer = new NodeRenderer.CircleNode(paint);
        } else if (effectType == 4) {
            this.renderer = new NodeRenderer.BlurNode2(paint);
        } else {
            this.renderer = new NodeRenderer.BlurNode2(paint);
        }
        // Both animations use the same ease-out curve, so appear and hide progress follow matching
        // shapes.
        appearAnimation.interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        hideAnimation.interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    }

    public void setSize(float width, float height) {
        Logger.debug(TAG, "setSize: mEffectWidth=" + width + ", mEffectHeight=" + height);
        this.effectWidth = width;
        this.effectHeight = height;
        // Only BlurNode2 takes the size here; a CircleNode is sized through its radius instead.
        if (this.renderer instanceof NodeRenderer.BlurNode2) {
            ((NodeRenderer.BlurNode2) this.renderer).setSize(width, height);
        }
        // Type 2 also hands the shader, "size", width and height to t_2.a, if initPaint has
        // already created a runtime shader.
        if (effectType == 2 && RuntimeShaderCheck.isRuntimeShader(this.shader)) {
            t_2.a(RuntimeShaderCast.toRuntimeShader(shader), "size", width, height);
        }
    }

    //applyRadius，用于动画时改变开头大小
    public void applyRadius(float r) {
        // The casts depend on the renderer chosen by effectType in the constructor; types other
        // than 1 and 4 ignore the call.
        if (this.effectType == 1) {
            ((NodeRenderer.CircleNode) this.renderer).setRadius(r);
        } else if (this.effectType == 4) {
            ((NodeRenderer.BlurNode2) this.renderer).setCornerRadius(r, r);
        }
    }

    //重置hdr
    public void resetHdr() {
        HdrPaintHelper.applyHdr(paint, false, 1.0f);
    }


    /**
     * t is interpolated progress in 0..1; t = 0 returns early, so lastAppearValue never records 0
     * here. Example with gradientRadius 100, margin 20 and t 0.5: alpha (int)127.5 = 127, radius
     * 40 * 0.5 + 20 = 60.
     */
    public final void doAppearAnimation(float t) {
        Logger.debug(TAG, "doAppearAnimation effectId: " + effectId + "; t = " + t + "; appearAnimation:" + appearAnimation.hashCode());
        if (t == 0) {
            return;
        }
        lastAppearValue = t;
        paint.setAlpha((int) (t * 255));
        if (effectType == 1 || effectType == 4) {
            applyRadius((this.gradientRadius - margin) * t + margin);
        } else if (effectType == 2) {
            if (RuntimeShaderCheck.isRuntimeShader(this.shader)) {
                UniformFloat.setFloatUniform(RuntimeShaderCast.toRuntimeShader(this.shader), "uAlpha", t);
            }
            if (direction == 0) {
                // Direction 0: the width runs from effectHeight at t = 0 (a square) to effectWidth
                // at t = 1, while the top-left corner stays at posX, posY.
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", effectHeight + (effectWidth - effectHeight) * t, effectHeight);
                this.renderer.setSize(effectHeight + (effectWidth - effectHeight) * t, effectHeight);
                this.renderer.setPosition(posX, posY);
            } else if (direction == 1) {
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", effectWidth, effectWidth + (effectHeight - effectWidth) * t);
                this.renderer.setSize(effectWidth, effectWidth + (effectHeight - effectWidth) * t);
                this.renderer.setPosition(posX, posY);
            } else if (direction == 2) {
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", effectHeight + (effectWidth - effectHeight) * t, effectHeight);
                this.renderer.setSize(effectHeight + (effectWidth - effectHeight) * t, effectHeight);
                // Offsetting x by (effectWidth - effectHeight) * (1 - t) pins the right edge at
                // posX + effectWidth while the width grows.
                this.renderer.setPosition(posX + (effectWidth - effectHeight) * (1 - t), posY);
            } else if (direction == 3) {
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", effectWidth, effectWidth + (effectHeight - effectWidth) * t);
                this.renderer.setSize(effectWidth, effectWidth + (effectHeight - effectWidth) * t);
                this.renderer.setPosition(posX, posY + (effectHeight - effectWidth) * (1 - t));
            }
        } else {
            if (RuntimeShaderCheck.isRuntimeShader(this.shader)) {
                UniformFloat.setFloatUniform(RuntimeShaderCast.toRuntimeShader(this.shader), "uAlpha", t);
                // Only effectWidth is used, so the node is always square, growing from 2 * margin
                // to effectWidth while the corner radii grow from 0 to offsetX/offsetY.
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", margin * 2 + (effectWidth - margin * 2) * t, margin * 2 + (effectWidth - margin * 2) * t);
                this.renderer.setSize(margin * 2 + (effectWidth - margin * 2) * t, margin * 2 + (effectWidth - margin * 2) * t);
                ((NodeRenderer.BlurNode2) this.renderer).setCornerRadius(this.offsetX * t, this.offsetY * t);
                // This offset keeps the center fixed at posX + effectWidth / 2: with width 200,
                // margin 10 and t 0.5 the size is 110, the offset 45, and 45 + 55 = 100.
                this.renderer.setPosition(posX + (effectWidth / 2 - margin) * (1 - t), posY + (effectWidth / 2 - margin) * (1 - t));
            }
        }
    }


    /**
     * Mirrors doAppearAnimation with the factor lastAppearValue * (1 - t), so everything returns
     * to margin size and zero alpha at t = 1. Example with lastAppearValue 0.6 and t 0.5: alpha
     * (int)(0.3 * 255) = 76.
     */
    public final void doHideAnimation(float t) {
        Logger.debug(TAG, effectId + "doHideAnimation value = " + t + " mLastAppearAnimationValue= " + lastAppearValue + " animation:" + hideAnimation.hashCode());
        if (t == Float.NaN) {
            Logger.info(TAG, effectId + "doHideAnimation 直接结束");
            if (hideListener != null) {
                hideListener.onAnimationEnd();
            }
            return;
        }
        paint.setAlpha((int) (lastAppearValue * (1 - t) * 255));
        if (effectType == 1 || effectType == 4) {
            // If appearing never produced a value the radius is left as is instead of snapping to
            // margin.
            if (lastAppearValue > 0) {
                applyRadius((gradientRadius - margin) * lastAppearValue * (1 - t) + margin);
            }
        } else if (effectType == 2) {
            if (RuntimeShaderCheck.isRuntimeShader(this.shader)) {
                UniformFloat.setFloatUniform(RuntimeShaderCast.toRuntimeShader(this.shader), "uAlpha", lastAppearValue * (1 - t));
            }
            if (direction == 0) {
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", effectHeight + (effectWidth - effectHeight) * (1 - t) * lastAppearValue, effectHeight);
                this.renderer.setSize(effectHeight + (effectWidth - effectHeight) * (1 - t) * lastAppearValue, effectHeight);
                this.renderer.setPosition(posX, posY);
            } else if (direction == 1) {
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", effectWidth, effectWidth + (effectHeight - effectWidth) * (1 - t) * lastAppearValue);
                this.renderer.setSize(effectWidth, effectWidth + (effectHeight - effectWidth) * (1 - t) * lastAppearValue);
                this.renderer.setPosition(posX, posY);
            } else if (direction == 2) {
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", effectHeight + (effectWidth - effectHeight) * (1 - t) * lastAppearValue, effectHeight);
                this.renderer.setSize(effectHeight + (effectWidth - effectHeight) * (1 - t) * lastAppearValue, effectHeight);
                this.renderer.setPosition(posX + (effectWidth - effectHeight) * t, posY);
            } else if (direction == 3) {
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", effectWidth, effectWidth + (effectHeight - effectWidth) * (1 - t) * lastAppearValue);
                this.renderer.setSize(effectWidth, effectWidth + (effectHeight - effectWidth) * (1 - t) * lastAppearValue);
                this.renderer.setPosition(posX, posY + (effectHeight - effectWidth) * t * lastAppearValue);
            }
        } else {
            if (RuntimeShaderCheck.isRuntimeShader(this.shader)) {
                UniformFloat.setFloatUniform(RuntimeShaderCast.toRuntimeShader(this.shader), "uAlpha", lastAppearValue * (1 - t));
                t_2.a(RuntimeShaderCast.toRuntimeShader(this.shader), "size", margin * 2 + (effectWidth - margin * 2) * (1 - t) * lastAppearValue, margin * 2 + (effectWidth - margin * 2) * (1 - t) * lastAppearValue);
                this.renderer.setSize(margin * 2 + (effectWidth - margin * 2) * (1 - t) * lastAppearValue, margin * 2 + (effectWidth - margin * 2) * (1 - t) * lastAppearValue);
                ((NodeRenderer.BlurNode2) this.renderer).setCornerRadius(this.offsetX * (1 - t) * lastAppearValue, this.offsetY * (1 - t) * lastAppearValue);
                // At t = 0 the offset equals the appear offset for lastAppearValue, and at t = 1
                // it reaches effectWidth / 2 - margin, so the square shrinks to 2 * margin about
                // the same center.
                this.renderer.setPosition(posX + (effectWidth / 2 - margin) * (1 - lastAppearValue) + (effectWidth / 2 - margin - (effectWidth / 2 - margin) * (1 - lastAppearValue)) * t, posY + (effectWidth / 2 - margin) * (1 - lastAppearValue) + (effectWidth / 2 - margin - (effectWidth / 2 - margin) * (1 - lastAppearValue)) * t);
            }
        }
    }

    public TimedAnimation getAppearAnimation() {

        return appearAnimation;
    }


    //刷新hdr
    public void refreshHdr() {
        // Applies the same on/off rule as setHdrRadio without its range or equality checks, for
        // use after resetHdr.
        if (hdrRadio == 1.0f) {
            HdrPaintHelper.applyHdr(paint, false, hdrRadio);
        } else {
            HdrPaintHelper.applyHdr(paint, true, hdrRadio);
        }
    }

    public void initPaint() {
        if (effectType == 1) {
            paint.setColor(Color.WHITE);
        } else if (effectType == 4) {
            // Only the first two entries are overwritten, fully opaque start and fully transparent
            // end, whatever startAlpha and endAlpha hold.
            gradientColors[0] = Color.argb(255, Color.red(startColor), Color.green(startColor), Color.blue(startColor));
            gradientColors[1] = Color.argb(0, Color.red(endColor), Color.green(endColor), Color.blue(endColor));
            // The gradient is centered on the renderer's current x and y, so the node should be
            // positioned before this runs.
            shader = new RadialGradient(this.renderer.getX(), this.renderer.getY(), gradientRadius, gradientColors, gradientStops, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {
            shader = createShader(ShaderSourceReader.readRawText(context, R.raw.color_gradient_alpha));
            paint.setShader(shader);
        }
        // HDR is always turned on here, even when hdrRadio is 1.0, unlike setHdrRadio and
        // refreshHdr.
        HdrPaintHelper.applyHdr(paint, true, hdrRadio);
        if (blurRadius > 0) {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);
        }
        // Starts invisible; the appear animation raises the alpha.
        paint.setAlpha(0);
    }


    public NodeRenderer.RenderNode getRenderer() {
        return renderer;
    }

    public int getDuration() {
        return duration;
    }

    public int getEffectId() {
        return effectId;
    }

    public int getEffectType() {
        return effectType;
    }


    public float getHdrRadio() {
        return hdrRadio;
    }

    public TimedAnimation getHideAnimation() {
        // Shortens a hide that follows a partial appear in proportion; with duration 200 and
        // lastAppearValue 0.333 it gets 66.6, truncated to 66. At 0 or 1 the current hide duration
        // is kept.
        if (lastAppearValue < 1 && lastAppearValue > 0) {
            hideAnimation.duration = BigDecimal.valueOf(duration).multiply(BigDecimal.valueOf(lastAppearValue)).intValue();
        }
        return hideAnimation;
    }

    public final RuntimeShader createShader(String source) {
        // The source is passed to d_2.a; the uniforms set after that start the shader with the
        // current colors, direction 0, the current size and uAlpha 0, so it shows nothing until
        // animated.
        RuntimeShader runtimeShader = com.torviria.core.utils.d_2.a(source);
        updateShaderColors(runtimeShader);//增加颜色shader
        UniformInt.setIntUniform(runtimeShader, "direction", 0);
        t_2.a(runtimeShader, "size", effectWidth, effectHeight);
        UniformFloat.setFloatUniform(runtimeShader, "uAlpha", 0f);
        return runtimeShader;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public final void onAppearFrame(float t) {
        // Frames at t <= 0 are dropped so the appear step never sees a zero or negative value.
        if (t > 0) {
            doAppearAnimation(t);
        }
    }

    public final void notifyAppearEnd() {
        if (appearListener != null) {
            appearListener.onAnimationEnd();
        }
    }

    public final void notifyHideEnd() {
        if (hideListener != null) {
            hideListener.onAnimationEnd();
        }
    }

    public void setAppearListener(com.vivo.systemlighteffect.ambientlight.AmbientEffectNode.AnimationEndListener appearListener) {
        this.appearListener = appearListener;
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
        // 0 removes the mask filter entirely; any other value replaces it with a new NORMAL blur
        // of that radius.
        if (this.blurRadius == 0) {
            paint.setMaskFilter(null);
        } else {
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);
        }
    }

    /**
     * For type 4 the gradient is rebuilt with the new radius, centered on the renderer's current
     * position.
     */
    public void setGradientRadius(float radiu) {
        this.gradientRadius = radiu;
        if (effectType == 1) {
            ((NodeRenderer.CircleNode) this.renderer).setRadius(radiu);
        } else if (effectType == 4) {
            ((NodeRenderer.BlurNode2) this.renderer).setCornerRadius(radiu, radiu);
            shader = new RadialGradient(this.renderer.getX(), this.renderer.getY(), gradientRadius, gradientColors, gradientStops, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }


    public void setColorsAndAlphas(int[] colors, float[] alphas, float[] stops) {
        int i = 0;
        // All three arrays must be non-null and the same length; otherwise nothing changes. The
        // arrays are stored as given, not copied here.
        if (colors == null || alphas == null || stops == null || colors.length != alphas.length || stops.length != alphas.length) {
            Logger.warn(TAG, "setColorsAndAlphas colors or alphas is null 或者数组长度不一致");
            return;
        }
        if (colors.length > MAX_N_COLORS) {
            Logger.warn(TAG, "setColorsAndAlphas colors 长度超过10");
            return;
        }
        this.colors = colors;
        this.alphas = alphas;
        gradientStops = stops;
        if (effectType == 1) {
            // A circle uses one solid color, so only the first entry matters and alphas and stops
            // are ignored.
            paint.setColor(colors[0]);
        } else if (effectType == 4) {
            gradientColors = new int[colors.length];
            i = 0;
            while (i < colors.length) {
                // Alphas are 0..1 fractions; e.g. 0.5 becomes (int)127.5 = 127 in the packed
                // color.
                gradientColors[i] = Color.argb((int) (alphas[i] * 255), Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i]));
                i++;
            }
            startAlpha = (int) (255 * alphas[0]);
            endAlpha = (int) (alphas[alphas.length - 1] * 255);
            startColor = colors[0];
            endColor = colors[colors.length - 1];
            shader = new RadialGradient(this.renderer.getX(), this.renderer.getY(), gradientRadius, gradientColors, stops, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else {
            // i is still 0 here because only the type 4 branch reassigns it.
            rgbaColors = new float[colors.length][];
            while (i < colors.length) {
                // Channels are scaled to 0..1 for the shader; e.g. 0xFF8040 becomes 1.0, about
                // 0.502 and about 0.251, with the alpha copied unchanged.
                rgbaColors[i] = new float[]{Color.red(colors[i]) / 255f, Color.green(colors[i]) / 255f, Color.blue(colors[i]) / 255f, alphas[i]};
                i++;
            }
            // Before initPaint there is no runtime shader yet; the new colors are then applied
            // when createShader runs.
            if (RuntimeShaderCheck.isRuntimeShader(this.shader)) {
                updateShaderColors(RuntimeShaderCast.toRuntimeShader(this.shader));
            }
        }
    }


}
