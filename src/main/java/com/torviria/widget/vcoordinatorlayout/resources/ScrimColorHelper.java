/*
 * Tints one configured target color toward an overlay color, by an amount that grows
 * logarithmically with an offset. maybeBlend checks the enabled flag and whether the color matches
 * the target. blendColor then mixes in the overlay, weighted by the factor from computeFactor,
 * adds an optional faint tint, and finally puts back the input's own alpha.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class ScrimColorHelper {
    /**
     * Math.round yields 5, which is used as the tint's alpha out of 255.
     */
    public static final int ROUNDED_FIVE = (int) Math.round(5.1000000000000005);
    public final float density;
    public final boolean enabled;
    public final int overlayColor;
    public final int targetColor;
    public final int tintColor;

    /**
     * Disabled, with every color 0, so maybeBlend returns its input unchanged.
     */
    public ScrimColorHelper(Context context) {
        this(false, 0, 0, 0, context.getResources().getDisplayMetrics().density);
    }

    public ScrimColorHelper(boolean enabled, int overlayColor, int tintColor, int targetColor, float density) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.tintColor = tintColor;
        this.targetColor = targetColor;
        this.density = density;
    }

    /**
     * The factor is (4.5 * ln(1 + offset/density) + 2) / 100, capped at 1. A zero or negative
     * offset or density gives 0. Example: density 2 and offset 2 give ln 2 ≈ 0.693, then 4.5 *
     * 0.693 + 2 ≈ 5.12, so the factor is about 0.051.
     */
    public float computeFactor(float offset) {
        float density = this.density;
        if (density <= 0.0f || offset <= 0.0f) {
            return 0.0f;
        }
        float log = ((4.5f * ((float) Math.log1p(offset / density))) + 2.0f) / 100.0f;
        if (log > 1.0f) {
            return 1.0f;
        }
        return log;
    }

    /**
     * Takes the background first and swaps the two into ColorUtils' foreground-first order.
     */
    public static int composite(int background, int foreground) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public int blendColor(int base, float offset) {
        float computeFactor = computeFactor(offset);
        int alpha = Color.alpha(base);
        // Blends onto an opaque copy so the base's own alpha does not weaken the overlay. The
        // overlay's alpha is scaled by the factor.
        int blendOverlay = blendOverlay(ColorUtils.setAlphaComponent(base, 255), this.overlayColor, computeFactor);
        if (computeFactor > 0.0f && this.tintColor != 0) {
            blendOverlay = composite(blendOverlay, ColorUtils.setAlphaComponent(this.tintColor, ROUNDED_FIVE));
        }
        // Puts back the caller's original alpha after blending.
        return ColorUtils.setAlphaComponent(blendOverlay, alpha);
    }

    public int blendOverlay(int base, int overlay, float factor) {
        return composite(base, ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * factor)));
    }

    public int maybeBlend(int base, float offset) {
        return (!this.enabled || !matchesTarget(base)) ? base : blendColor(base, offset);
    }

    public int getTintedColor(float offset) {
        return maybeBlend(this.targetColor, offset);
    }

    /**
     * Compares the opaque form of the color. So a targetColor whose alpha is not 255 never
     * matches, and getTintedColor then returns it unblended.
     */
    public final boolean matchesTarget(int color) {
        return ColorUtils.setAlphaComponent(color, 255) == this.targetColor;
    }
}
