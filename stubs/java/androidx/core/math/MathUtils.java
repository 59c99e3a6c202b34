// Stands in for androidx.core.math.MathUtils (androidx core, not served here): clamping.
package androidx.core.math;

public class MathUtils {
    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

}
