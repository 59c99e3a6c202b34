package app.util;

/**
 * Array helper of the light effect shaders.
 */
public abstract class FloatArrayUtils {

    /** The rows one after another in a single array, as a shader array uniform takes them. */
    public static float[] flatten(float[][] rows) {
        // Rows may differ in length. For example, rows of 2 and 3 values give 5, with the second
        // row starting at index 2. A null row throws.
        int size = 0;
        for (float[] row : rows) {
            size += row.length;
        }
        float[] flat = new float[size];
        int offset = 0;
        for (float[] row : rows) {
            System.arraycopy(row, 0, flat, offset, row.length);
            offset += row.length;
        }
        return flat;
    }
}
