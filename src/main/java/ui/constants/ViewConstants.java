/*
 * Holds shared view sizes, ratios and durations as public static fields. None of them is final, so
 * any code can change them at runtime for every reader.
 */
package ui.constants;

public abstract class ViewConstants {
    public static float largeSize = 230.0f;
    public static float mediumSize = 27.0f;
    public static float minScale = 1.0f;
    public static float scaleZoomRatioDefault = 145.0f;
    public static float padding = 20.0f;
    public static float strokeWidth = 2.0f;
    public static float margin = 20.0f;
    /**
     * 180000 ms is three minutes.
     */
    public static int timeoutMillis = 180000;
    public static int shortDurationMillis = 2300;
    public static int longDurationMillis = 12000;
    public static long animationDurationMillis = 700;
    public static float zoomRatioMin = 1.5f;
    public static float zoomRatioMax = 2.0f;
}
