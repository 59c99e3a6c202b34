package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.util.SparseArray;

import animation.AnimationGroup;
import app.effect.BaseCanvasEffect;

/**
 * Stand-in for the light-effect library's AmbientLightEffect (the ambient glow behind a view, a
 * renderer that is not in the sources). It keeps the parameters of each numbered light and draws
 * each visible light with plain Canvas as a rounded rect filled with a radial gradient of its
 * colours. Its members keep the short names its callers use:
 * H position, M alpha, N intensity, O colours, R shape, L mode, C visible, P attach,
 * J type change, m invalidate listener, q frame listener, l name, t/s/I the view effect.
 */
public class AmbientLightEffect extends BaseCanvasEffect {

    /** The parameters of one light. */
    public static class Light {
        public float x, y, z;
        public float alpha = 1f;
        public float intensity = 1f;
        public int[] colors = {Color.WHITE, Color.TRANSPARENT};
        public float[] ranges;
        public float[] positions;
        public float left, top, right, bottom, radius;
        public int mode;
        public boolean visible;
    }

    public final SparseArray<Light> lights = new SparseArray<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int attachedLight = -1;
    public int type;

    public AmbientLightEffect(Context context) {
        super(context);
    }

    public final Light light(int id) {
        Light light = lights.get(id);
        if (light == null) {
            light = new Light();
            lights.put(id, light);
        }
        return light;
    }

    /** Position of the light. */
    public void H(int id, float x, float y, float z) {
        Light light = light(id);
        light.x = x;
        light.y = y;
        light.z = z;
        notifyInvalidate();
    }

    /** Alpha of the light, 0 to 1. */
    public void M(int id, float alpha) {
        light(id).alpha = Math.max(0f, Math.min(1f, alpha));
        notifyInvalidate();
    }

    /** Intensity (brightness factor) of the light. */
    public void N(int id, float intensity) {
        light(id).intensity = intensity;
        notifyInvalidate();
    }

    /** Colours of the light with their ranges and gradient stops. */
    public void O(int id, int[] colors, float[] ranges, float[] positions) {
        Light light = light(id);
        light.colors = colors;
        light.ranges = ranges;
        light.positions = positions;
        notifyInvalidate();
    }

    /** Shape of the light: its bounds and corner radius. */
    public void R(int id, float left, float top, float right, float bottom, float radius) {
        Light light = light(id);
        light.left = left;
        light.top = top;
        light.right = right;
        light.bottom = bottom;
        light.radius = radius;
        notifyInvalidate();
    }

    /** Mode of the light. */
    public void L(int id, int mode) {
        light(id).mode = mode;
        notifyInvalidate();
    }

    /** Shows or hides the light. */
    public void C(boolean visible, int id) {
        light(id).visible = visible;
        notifyInvalidate();
    }

    /** Makes the light the one the view's effect follows, and shows it. */
    public void P(int id) {
        attachedLight = id;
        light(id).visible = true;
        notifyInvalidate();
    }

    /** Changes the effect type, then runs done. */
    public void J(int type, Runnable done) {
        this.type = type;
        notifyInvalidate();
        if (done != null) {
            done.run();
        }
    }

    public void m(Runnable invalidateListener) {
        setInvalidateListener(invalidateListener);
    }

    public void q(AnimationGroup.UpdateListener frameListener) {
        addListener(frameListener);
    }

    public void l(String name) {
        setName(name);
    }

    /** Whether a light is attached, so the view has an effect to show. */
    public boolean t() {
        return attachedLight >= 0 && lights.get(attachedLight) != null;
    }

    /** The view effect of the attached light: a blur as wide as the light's z distance. */
    public RenderEffect s() {
        Light light = lights.get(attachedLight);
        float blur = light == null ? 0f : Math.max(1f, light.z);
        return RenderEffect.createBlurEffect(blur, blur, Shader.TileMode.DECAL);
    }

    /** The attached light's alpha. */
    public float I() {
        Light light = lights.get(attachedLight);
        return light == null ? 0f : light.alpha;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!visible) {
            return;
        }
        for (int i = 0; i < lights.size(); i++) {
            Light light = lights.valueAt(i);
            float w = light.right - light.left;
            float h = light.bottom - light.top;
            if (!light.visible || w <= 0 || h <= 0 || light.colors == null || light.colors.length < 2) {
                continue;
            }
            float[] stops = light.positions != null && light.positions.length == light.colors.length
                    ? light.positions : null;
            paint.setShader(new RadialGradient(light.left + w / 2f + light.x, light.top + h / 2f + light.y,
                    Math.max(w, h) / 2f, light.colors, stops, Shader.TileMode.CLAMP));
            paint.setAlpha((int) (255 * light.alpha * Math.min(1f, light.intensity)));
            canvas.drawRoundRect(light.left, light.top, light.right, light.bottom, light.radius, light.radius, paint);
        }
    }
}
