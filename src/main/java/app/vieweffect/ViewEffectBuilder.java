/*
 * Attaches and tunes two lighting effects on one View: an ambient light and a border highlight.
 * create() gives each builder an id built from the view's class name and a global counter;
 * addAmbientLight and addBorderLight attach one effect each through CanvasEffectHelper, and later
 * setters forward their arguments to that live effect. The view and effects are held through
 * WeakReferences, and apart from setFps the fluent methods act through withView, withAmbientLight
 * or withBorderLight, which skip the work when effects are unsupported, the effect was never
 * added, or the referent is gone. Setters called before the matching add call are therefore
 * dropped, not queued, and draw orders used at attach time must be set first.
 */
package app.vieweffect;

import android.graphics.MaskFilter;
import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import app.effect.BaseCanvasEffect;
import app.effect.CanvasEffectHelper;
import effectutil.EffectUtils;
import effectutil.EnvironmentChecker;
import animation.FpsController;
import support.DeviceCapability;
import support.HdrPaintHelper;
import support.Logger;

public class ViewEffectBuilder {
    public static int sIdCounter = 0;
    /**
     * Set once by createAmbientLight and never cleared, so an effect that has been collected is
     * not recreated; the same holds for mBorderEffectRef.
     */
    public WeakReference mAmbientEffectRef;
    public WeakReference mBorderEffectRef;
    public int mDefaultOrder = 1;
    /**
     * Weak cache of the FpsController taken from the first effect passed to bindFpsController;
     * setFps pushes new rates into it while it is alive.
     */
    public WeakReference mFpsHolderRef = null;
    /**
     * Draw orders per effect type 0 to 5, written by setDrawOrder; type 3 is read when the border
     * light is attached, type 4 by the ambient light's attach, update and draw calls.
     */
    public int mOrderType0 = 0;
    public int mOrderType1 = 3;
    public int mOrderType2 = 2;
    public int mOrderType3 = 2;
    public int mOrderType4 = 1;
    public int mOrderType5 = 1;
    public WeakReference mUnusedRef = null;
    public WeakReference mViewRef;
    public final int[] mLocation = new int[2];
    /**
     * Last rate requested by setFps, applied to the controller when it is first cached.
     */
    public int mFps = 0;
    public String mId = null;

    public static ViewEffectBuilder create(View view) {
        // Runs before anything else with the view's context, so a null view throws here.
        HdrPaintHelper.init(view.getContext());
        ViewEffectBuilder viewEffectBuilder = new ViewEffectBuilder();
        // No controller is cached yet, so this only stores 60 in mFps.
        viewEffectBuilder.setFps(60);
        viewEffectBuilder.mViewRef = new WeakReference(view);
        StringBuilder sb = new StringBuilder();
        sb.append(view.getClass().getSimpleName());
        // Takes the current counter value, then increments it: the first two builders on TextViews
        // get ids TextView0 and TextView1.
        int i = sIdCounter;
        sIdCounter = i + 1;
        sb.append(i);
        viewEffectBuilder.mId = sb.toString();
        Logger.info("ViewEffect", "builder id:" + viewEffectBuilder.mId);
        return viewEffectBuilder;
    }

    /**
     * Static forwarders used by the setter lambdas; each passes its arguments unchanged to one
     * method of the given effect.
     */
    public static void applyAmbientLightRegion(int i, float f, float f2, float f3, AmbientLightEffect ambientLightEffect) {
        ambientLightEffect.H(i, f, f2, f3);
    }

    public static void applyBorderVibrancy(View view, boolean z, int i, int i2, BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.configureEffect(view, z, i, i2);
    }

    public static void disableBorderEffect(BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setVisible(false);
    }

    public static void applyAmbientLightLevel(int i, float f, AmbientLightEffect ambientLightEffect) {
        ambientLightEffect.N(i, f);
    }

    public static void applyAmbientLightColors(int i, int[] iArr, float[] fArr, float[] fArr2, AmbientLightEffect ambientLightEffect) {
        ambientLightEffect.O(i, iArr, fArr, fArr2);
    }

    public static void applyBorderLightSize(int i, int i2, BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setCornerRadius(i, i2);
    }

    public static void applyBorderLightColor(int i, BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setInnerAlpha(i);
    }

    public static void applyBorderMaskFilter(MaskFilter maskFilter, BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setInnerMaskFilter(maskFilter);
    }

    public static void applyBorderLightType(int i, BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setInnerColor(i);
    }

    public static void applyBorderLightWidth(float f, BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setInnerStrokeWidth(f);
    }

    public static void applyBorderLightFlag(boolean z, BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setDraw(z);
    }

    public static void applyBorderLightBounds(int i, int i2, int i3, int i4, BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setShapeType(i, i2, i3, i4);
    }

    public static void enableBorderEffect(BorderHighLightEffect borderHighLightEffect) {
        borderHighLightEffect.setVisible(true);
    }

    public static void applyAmbientLightParams(int i, float f, float f2, float f3, float f4, float f5, AmbientLightEffect ambientLightEffect) {
        ambientLightEffect.R(i, f, f2, f3, f4, f5);
    }

    public ViewEffectBuilder addAmbientLight() {
        return addAmbientLightWithFlag(false);
    }

    /**
     * The flag reaches attachEffectClipped only when this call actually creates the ambient
     * effect.
     */
    public ViewEffectBuilder addAmbientLightWithFlag(final boolean z) {
        Logger.info("ViewEffect", "addAmbientLight id:" + this.mId);
        withView(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.this.createAmbientLight(z, (View) obj);
            }
        });
        return this;
    }

    public ViewEffectBuilder addBorderLight() {
        Logger.info("ViewEffect", "addBorderHL id:" + this.mId);
        withView(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.this.createBorderLight((View) obj);
            }
        });
        return this;
    }

    /**
     * Forwards to H() on the ambient effect; dropped if addAmbientLight has not created one.
     */
    public ViewEffectBuilder setAmbientLightRegion(final int i, final float f, final float f2, final float f3) {
        withAmbientLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyAmbientLightRegion(i, f, f2, f3, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * Same as enableBorderLightVibrancy with 0 as the third argument.
     */
    public ViewEffectBuilder enableBorderLightVibrancyDefault(boolean z, int i) {
        enableBorderLightVibrancy(z, i, 0);
        return this;
    }

    public ViewEffectBuilder enableBorderLightVibrancy(boolean z, int i, int i2) {
        // Skipped when vibrancy support is 0; otherwise both a live view and an existing border
        // effect are needed, since applyBorderVibrancyToView goes through withBorderLight.
        if (DeviceCapability.getInstance().getVibrancySupport() == 0) {
            Logger.warn("ViewEffect", "enableBorderLightVibrancy: 当前设备不支持透彩色");
            return this;
        }
        final boolean z2 = z;
        final int i3 = i;
        final int i4 = i2;
        withView(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.this.applyBorderVibrancyToView(z2, i3, i4, (View) obj);
            }
        });
        return this;
    }

    public ViewEffectBuilder setAmbientLightType(final int i) {
        withAmbientLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.this.applyAmbientLightType(i, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    public ViewEffectBuilder disableBorderLight() {
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.disableBorderEffect((BorderHighLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * Runs the consumer only when an ambient effect was created, effects are supported and the
     * effect is still reachable; each skipped case is logged at debug level.
     */
    public final void withAmbientLight(final Consumer consumer) {
        WeakReference weakReference = this.mAmbientEffectRef;
        if (weakReference == null || !DeviceCapability.getInstance().isEffectSupported()) {
            Logger.debug("ViewEffect", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
            return;
        }
        final AmbientLightEffect ambientLightEffect = (AmbientLightEffect) weakReference.get();
        if (ambientLightEffect != null) {
            consumer.accept(ambientLightEffect);
        } else {
            Logger.debug("ViewEffect", "ifAmbientLightEffectNotNUll: ambientEffect is null");
        }
    }

    public final void withBorderLight(final Consumer consumer) {
        BorderHighLightEffect borderHighLightEffect;
        // Same guard as withAmbientLight but without logging; the referent is fetched once into a
        // local, so it stays reachable while the consumer runs.
        if (this.mBorderEffectRef == null || !DeviceCapability.getInstance().isEffectSupported() || (borderHighLightEffect = (BorderHighLightEffect) this.mBorderEffectRef.get()) == null) {
            return;
        }
        consumer.accept(borderHighLightEffect);
    }

    public final void withView(final Consumer consumer) {
        WeakReference weakReference = this.mViewRef;
        if (weakReference == null || !DeviceCapability.getInstance().isEffectSupported()) {
            Logger.debug("ViewEffect", "ifViewNotNUll: mViewRef is null id:" + this.mId);
            return;
        }
        // Held in a local so the view cannot be collected while the consumer runs.
        final View view = (View) weakReference.get();
        if (view != null) {
            consumer.accept(view);
        } else {
            Logger.debug("ViewEffect", "ifViewNotNUll: view is null id:" + this.mId);
        }
    }

    public final void createAmbientLight(boolean z, View view) {
        // Creates at most one ambient effect per builder. If EnvironmentChecker rejects the
        // context only an info line is logged and the ref stays null, so a later call tries again.
        if (this.mAmbientEffectRef == null) {
            if (EnvironmentChecker.isSupported(view.getContext())) {
                AmbientLightEffect ambientLightEffect = new AmbientLightEffect(view.getContext());
                // The instance returned by the helper is kept and given id#ClassName through l(),
                // e.g. TextView0#AmbientLightEffect; mOrderType4 fixes its draw order here.
                AmbientLightEffect ambientLightEffect2 = (AmbientLightEffect) CanvasEffectHelper.attachEffectClipped(view, ambientLightEffect, this.mOrderType4, z);
                ambientLightEffect2.l(this.mId + "#" + ambientLightEffect2.getClass().getSimpleName());
                this.mAmbientEffectRef = new WeakReference(ambientLightEffect2);
                return;
            }
            Logger.info("ViewEffect", "addAmbientLight: 当前环境不支持环境光 id:" + this.mId);
        }
    }

    public final void createBorderLight(View view) {
        // No environment check here; only the first call attaches, at draw order mOrderType3, and
        // the new effect is then bound to the builder's FpsController.
        if (this.mBorderEffectRef == null) {
            BorderHighLightEffect borderHighLightEffect = new BorderHighLightEffect(view.getContext());
            BorderHighLightEffect borderHighLightEffect2 = (BorderHighLightEffect) CanvasEffectHelper.attachEffect(view, borderHighLightEffect, this.mOrderType3);
            borderHighLightEffect2.setName(this.mId + "#" + borderHighLightEffect2.getClass().getSimpleName());
            this.mBorderEffectRef = new WeakReference(borderHighLightEffect2);
            bindCanvasEffect(borderHighLightEffect2);
        }
    }

    public final void applyBorderVibrancyToView(final boolean z, final int i, final int i2, View view) {
        // The view is live because this runs inside withView, but nothing is configured unless the
        // border effect still exists.
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyBorderVibrancy(view, z, i, i2, (BorderHighLightEffect) obj);
            }
        });
    }

    public final void updateViewEffect(View view) {
        // Passes the draw order mapped from mOrderType4 and a fixed 1.
        EffectUtils.updateEffect(view, EffectUtils.mapDrawOrder(this.mOrderType4), 1);
    }

    public final void refreshViewIfNeeded(AmbientLightEffect ambientLightEffect) {
        // Invoked through the callback given to J(); the view is updated only when t() is true and
        // the view is still reachable.
        if (ambientLightEffect.t()) {
            withView(new Consumer() {
                @Override
                public final void accept(Object obj) {
                    ViewEffectBuilder.this.updateViewEffect((View) obj);
                }
            });
        }
    }

    public final void applyAmbientLightType(int i, AmbientLightEffect ambientLightEffect) {
        final AmbientLightEffect ambientLightEffect2 = ambientLightEffect;
        ambientLightEffect.J(i, new Runnable() {
            @Override
            public final void run() {
                ViewEffectBuilder.this.refreshViewIfNeeded(ambientLightEffect2);
            }
        });
    }

    public final void bindFpsController(BaseCanvasEffect baseCanvasEffect, View view) {
        FpsController fpsController;
        // The first effect bound supplies the controller, which gets mFps and is cached weakly;
        // effects bound later reuse it. If the cached controller has been collected, no listener
        // is added.
        if (this.mFpsHolderRef == null) {
            fpsController = baseCanvasEffect.getCurrentEffect();
            fpsController.setFps(this.mFps);
            this.mFpsHolderRef = new WeakReference(fpsController);
        } else {
            fpsController = (FpsController) this.mFpsHolderRef.get();
        }
        if (fpsController != null) {
            baseCanvasEffect.addEffectListener(fpsController);
        }
    }

    public final void setDrawOrder(int i, int i2, View view) {
        // Types outside 0 to 5 are ignored; a new order affects only attaches, updates and draws
        // made after the change.
        switch (i) {
            case 0:
                this.mOrderType0 = i2;
                return;
            case 1:
                this.mOrderType1 = i2;
                return;
            case 2:
                this.mOrderType2 = i2;
                return;
            case 3:
                this.mOrderType3 = i2;
                return;
            case 4:
                this.mOrderType4 = i2;
                return;
            case 5:
                this.mOrderType5 = i2;
                return;
            default:
                return;
        }
    }

    public final void drawAmbientEffect(final AmbientLightEffect ambientLightEffect, View view) {
        // Draws only when t() is true, at the order mapped from mOrderType4, with s() and I() as
        // the other arguments.
        if (ambientLightEffect.t()) {
            EffectUtils.drawEffect(view, ambientLightEffect.s(), EffectUtils.mapDrawOrder(this.mOrderType4), 1, ambientLightEffect.I());
        }
    }

    public final void bindAmbientEffect(final int i, final AmbientLightEffect ambientLightEffect) {
        withView(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.this.drawAmbientEffect(ambientLightEffect, (View) obj);
            }
        });
        // The value given to setAmbientDrawOrder goes to P() after the draw attempt, not into the
        // draw above.
        ambientLightEffect.P(i);
    }

    public ViewEffectBuilder setAmbientLightLevel(final int i, final float f) {
        withAmbientLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyAmbientLightLevel(i, f, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    public ViewEffectBuilder setAmbientLightColors(final int i, final int[] iArr, final float[] fArr, final float[] fArr2) {
        withAmbientLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyAmbientLightColors(i, iArr, fArr, fArr2, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * Called by createBorderLight right after attaching; with no reachable view the controller is
     * not bound.
     */
    public final ViewEffectBuilder bindCanvasEffect(final BaseCanvasEffect baseCanvasEffect) {
        withView(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.this.bindFpsController(baseCanvasEffect, (View) obj);
            }
        });
        return this;
    }

    /**
     * Both values go to setCornerRadius on the border effect.
     */
    public ViewEffectBuilder setBorderLightSize(final int i, final int i2) {
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyBorderLightSize(i, i2, (BorderHighLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * The value goes to setInnerAlpha on the border effect.
     */
    public ViewEffectBuilder setBorderLightColor(final int i) {
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyBorderLightColor(i, (BorderHighLightEffect) obj);
            }
        });
        return this;
    }

    public ViewEffectBuilder setBorderMaskFilter(final MaskFilter maskFilter) {
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyBorderMaskFilter(maskFilter, (BorderHighLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * The value goes to setInnerColor on the border effect.
     */
    public ViewEffectBuilder setBorderLightType(final int i) {
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyBorderLightType(i, (BorderHighLightEffect) obj);
            }
        });
        return this;
    }

    public ViewEffectBuilder setBorderLightWidth(final float f) {
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyBorderLightWidth(f, (BorderHighLightEffect) obj);
            }
        });
        return this;
    }

    public ViewEffectBuilder setBorderLightFlag(final boolean z) {
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyBorderLightFlag(z, (BorderHighLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * All four values go to setShapeType on the border effect, in order.
     */
    public ViewEffectBuilder setBorderLightBounds(final int i, final int i2, final int i3, final int i4) {
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyBorderLightBounds(i, i2, i3, i4, (BorderHighLightEffect) obj);
            }
        });
        return this;
    }

    public ViewEffectBuilder setEffectDrawOrder(final int i, final int i2) {
        // Runs through withView, so with no reachable view or no effect support the order is not
        // stored at all.
        Logger.info("ViewEffect", "setEffectDrawOrder effectType:" + i + " drawOrder:" + i2 + " id:" + this.mId);
        withView(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.this.setDrawOrder(i, i2, (View) obj);
            }
        });
        return this;
    }

    public ViewEffectBuilder setFps(int i) {
        Logger.info("ViewEffect", "setFPS fps:" + i + " id:" + this.mId);
        // Updates the cached controller if it is still reachable and always records the rate for a
        // controller cached later, so this also works before any effect is added.
        WeakReference weakReference = this.mFpsHolderRef;
        if (weakReference != null) {
            FpsController fpsController = (FpsController) weakReference.get();
            if (fpsController != null) {
                fpsController.setFps(i);
            }
        }
        this.mFps = i;
        return this;
    }

    /**
     * Acts only on an existing ambient effect; bindAmbientEffect draws first and then hands the
     * value to P().
     */
    public ViewEffectBuilder setAmbientDrawOrder(final int i) {
        withAmbientLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.this.bindAmbientEffect(i, (AmbientLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * Like the other border setters, does nothing until addBorderLight has created the effect.
     */
    public ViewEffectBuilder enableBorderLight() {
        withBorderLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.enableBorderEffect((BorderHighLightEffect) obj);
            }
        });
        return this;
    }

    /**
     * The six values go to R() in the same order; nothing happens without an ambient effect.
     */
    public ViewEffectBuilder setAmbientLightParamsAll(final int i, final float f, final float f2, final float f3, final float f4, final float f5) {
        withAmbientLight(new Consumer() {
            @Override
            public final void accept(Object obj) {
                ViewEffectBuilder.applyAmbientLightParams(i, f, f2, f3, f4, f5, (AmbientLightEffect) obj);
            }
        });
        return this;
    }
}
