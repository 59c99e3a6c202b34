package indicator;

/**
 * CAP_RATIO is a mutable static, so changing it affects every linear indicator at once.
 */
public abstract class IndicatorConstants {
    /**
     * The cap ratio of the cap bounds to the indicator bounds in ratio in a linear progress
     * indicator.
     */
    public static float CAP_RATIO = 0.564f;
}
