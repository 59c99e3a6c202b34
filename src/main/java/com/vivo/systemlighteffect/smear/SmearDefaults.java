/*
 * Groups mutable static tuning values: three radii, a sample count, a speed range from 5 to 60, a
 * jitter scale, and four edge-shape settings for width, softness, spread and inset.
 */
package com.vivo.systemlighteffect.smear;

public abstract class SmearDefaults {

    public static float mainRadius = 15;
    public static float subRadius = 15;

    public static float glowRadius = 15;


    public static int sampleCount = 10;
    public static float minSpeed = 5;
    public static float maxSpeed = 60;

    public static float jitterScale = 1.5f;

    public static float edgeWidth = 3;
    public static float edgeSoftness = 4;

    public static float edgeSpread = 8;

    public static float  edgeInset = 2;

}
