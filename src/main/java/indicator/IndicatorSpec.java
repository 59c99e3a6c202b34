package indicator;

/**
 * Look of a progress indicator: track size, corner ratio, colors, direction and show/hide mode.
 * direction 1 grows from the start edge; mode 2 hides toward the end edge.
 */
public class IndicatorSpec {
    public int size;
    public float cornerRatio;
    /**
     * Starts empty, so a new spec has no colors but never a null array.
     */
    public int[] indicatorColors = new int[0];
    public int trackColor;
    public int direction;
    public int mode;
    public boolean mirrored;
}
