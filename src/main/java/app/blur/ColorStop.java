/*
 * Mutable holder for one gradient stop: an integer position, an RGB array that the blur code reads
 * as three 0–255 values, and an opacity.
 */
package app.blur;

public class ColorStop {
    public float opacity;
    public int position;
    public int[] rgb;

    public ColorStop(int position, int[] rgb, float opacity) {
        this.position = position;
        this.rgb = rgb;
        this.opacity = opacity;
    }

    public int getPosition() {
        return this.position;
    }

    public int[] getRgb() {
        return this.rgb;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public void setRgb(int[] rgb) {
        this.rgb = rgb;
    }
}
