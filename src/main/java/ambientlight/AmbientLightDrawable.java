/*
 * Wraps an ambient-light effect as a Drawable bound to one View that is held only weakly. forView
 * stores the view, and start builds the effect plus the EffectDrawable that the base class draws
 * through, but only when EnvironmentChecker reports support. The effect's two callbacks post
 * redraws of the view. Every public setter goes through runIfEffectReady, so a call made before
 * start, on an unsupported environment, after the effect is collected, or while DeviceCapability
 * is unavailable is dropped without error, and each setter still returns this for chaining.
 */
package ambientlight;

import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import app.effect.EffectDrawable;
import lighteffect.EffectUtils;
import lighteffect.EnvironmentChecker;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import common.DeviceCapability;
import util.Logger;

public class AmbientLightDrawable extends BaseEffectDrawable {
    /**
     * Stays null until initEffect succeeds, and a non-null value also stops initEffect from
     * building a second effect.
     */
    public WeakReference effectRef;

    /**
     * The static helpers below each pass their arguments straight to one method of the given
     * effect; the instance setters call them through runIfEffectReady.
     */
    public static void applyLightAlpha(int lightId, float alpha, AmbientLightEffect effect) {
        effect.M(lightId, alpha);
    }

    public static void applyLightColors(int lightId, int[] colors, float[] ranges, float[] positions,
                                        AmbientLightEffect effect) {
        effect.O(lightId, colors, ranges, positions);
    }

    public static void applyLightPosition(int lightId, float x, float y, float z,
                                          AmbientLightEffect effect) {
        effect.H(lightId, x, y, z);
    }

    /**
     * The view step runs only if the view is still alive and the device is available, but P is
     * called with lightId in every case.
     */
    public final void attachTo(int lightId, AmbientLightEffect effect) {
        withView(view -> applyLightToView(effect, view));
        effect.P(lightId);
    }

    /**
     * Nothing is applied while t() is false; otherwise s() goes to EffectUtils.applyEffect with
     * the fixed arguments 2 and 1.
     */
    public static void applyLightToView(AmbientLightEffect effect, View view) {
        if (effect.t()) {
            EffectUtils.applyEffect(view, effect.s(), 2, 1);
        }
    }

    public static void applyLightMode(int lightId, int type, AmbientLightEffect effect) {
        effect.L(lightId, type);
    }

    public static void applyLightShape(int lightId, float l, float t, float r, float b,
                                       float rx, AmbientLightEffect effect) {
        effect.R(lightId, l, t, r, b, rx);
    }

    public static void applyLightIntensity(int lightId, float intensity, AmbientLightEffect effect) {
        effect.N(lightId, intensity);
    }

    public static void applyLightVisible(boolean visible, int lightId, AmbientLightEffect effect) {
        effect.C(visible, lightId);
    }

    /**
     * Only viewRef is set here; effectRef stays null until start is called.
     */
    public static AmbientLightDrawable forView(View view) {
        AmbientLightDrawable instance = new AmbientLightDrawable();
        instance.viewRef = new WeakReference(view);
        return instance;
    }

    /**
     * Calling start again is harmless, because initEffect returns at once once effectRef is set.
     */
    public AmbientLightDrawable start() {
        withView(this::initEffect);
        return this;
    }

    // 启用环境光
    public final void initEffect(View view) {
        if (effectRef == null) {
            // On an unsupported environment the method only logs, so effectRef stays null, later
            // setters do nothing, and a later start tries again.
            if (EnvironmentChecker.isSupported(view.getContext())) {
                AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view.getContext());
                // Setting the inherited drawable field lets draw, bounds, alpha and color filter
                // reach the effect.
                drawable = new EffectDrawable();
                drawable.setEffect(ambientLightEffect);
                effectRef = new WeakReference(ambientLightEffect);

                ambientLightEffect.m(this::invalidateView);

                // Both callbacks end in the same redraw; the tick variant ignores the timestamp it
                // receives.
                ambientLightEffect.q(this::invalidateOnTick);
            } else {
                Logger.info("AmbientLightDrawable", "addAmbientLight: 当前环境不支持环境光");
            }
        }
    }

    public final void invalidateView() {
        View view = (View) viewRef.get();
        if (view != null) {
            // postInvalidate queues the redraw on the UI thread, so these callbacks may arrive
            // from any thread.
            view.postInvalidate();
        }
    }

    public final void invalidateOnTick(long elapsedRealtimeNanos) {
        View view = (View) this.viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    // ===============================
    // 外部可调用API
    // ===============================

    public AmbientLightDrawable setLightAlpha(int light, float alpha) {
        runIfEffectReady(ambientLightEffect -> applyLightAlpha(light, alpha, ambientLightEffect));
        return this;
    }

    public AmbientLightDrawable setLightColors(int light, int[] colors, float[] ranges, float[] positions) {
        runIfEffectReady(effect -> applyLightColors(light, colors, ranges, positions, effect));
        return this;
    }

    public AmbientLightDrawable attach(int light) {
        runIfEffectReady(ambientLightEffect -> AmbientLightDrawable.this.attachTo(light, ambientLightEffect));
        return this;
    }

    public AmbientLightDrawable setLightPosition(int light, float x, float y, float z) {
        runIfEffectReady(effect -> applyLightPosition(light, x, y, z, effect));
        return this;
    }

    public AmbientLightDrawable setLightMode(int light, int type) {
        runIfEffectReady(effect -> applyLightMode(light, type, effect));
        return this;
    }

    public AmbientLightDrawable setLightShape(int light, float l, float t, float r, float b, float rx) {
        runIfEffectReady(effect -> applyLightShape(light, l, t, r, b, rx, effect));
        return this;
    }

    public AmbientLightDrawable setLightIntensity(int light, float intensity) {
        runIfEffectReady(effect -> applyLightIntensity(light, intensity, effect));
        return this;
    }

    public AmbientLightDrawable setLightVisible(boolean visible, int light) {
        // Visibility has an extra gate: when EnvironmentChecker.isEnabled is false, the call
        // returns before the effect is checked at all.
        if(!EnvironmentChecker.isEnabled()){
            return this;
        }

        runIfEffectReady(effect -> applyLightVisible(visible, light, effect));
        return this;
    }

    // ===============================
    // 通用保护调用模板
    // ===============================

    public final void runIfEffectReady(Consumer<AmbientLightEffect> action) {
        // The action runs only if three checks pass: effectRef is set, DeviceCapability reports
        // available, and the weak reference has not been cleared.
        if (effectRef == null || !DeviceCapability.getInstance().isAvailable()) {
            Logger.debug("AmbientLightDrawable", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
            return;
        }
        AmbientLightEffect effect = (AmbientLightEffect) effectRef.get();
        if (effect == null) {
            return;
        }
        action.accept(effect);
    }
}
