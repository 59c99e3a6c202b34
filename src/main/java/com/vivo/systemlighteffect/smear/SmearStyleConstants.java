/*
 * Holds mutable static styling values for the outline renderer: stroke and blur sizes in dp,
 * alphas as 0–1 fractions, the length of one animation cycle, five ARGB gradient colors, the mask
 * scale, and HDR gains for the inner and outer paints.
 */
package com.vivo.systemlighteffect.smear;

public abstract class SmearStyleConstants {
    public static int outlineStroke = 8;
    public static int outlineBlur = 10;
    public static float outlineAlpha = 0.6f;

    public static int innerStroke = 20;
    public static int innerBlur = 20;
    public static float innerAlpha = 0.8f;
    public static float pathSpacing = 6;

    public static int animationDuration = 4000;
    public static int color1 = 0xFFFF7474;
    public static int color2 = 0xFFFFBD87;
    public static int color3 = 0xFF7FD4FC;
    public static int color4 = 0xFF5B82FF;
    public static int color5 = 0xFFBC99FF;
    public static float pathMapScale = 1.0f;
    public static float innerScale = 1.0F;
    public static float outlineScale = 2.0F;
}
