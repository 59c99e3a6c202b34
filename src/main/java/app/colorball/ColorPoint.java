/*
 * Plain mutable holder for a drawn point: position, radius, color index and alpha.
 */
package app.colorball;

public class ColorPoint {
    public float xPos;
    public float yPos;
    public float radius;
    public int colorIndex;
    public int alpha;

    public ColorPoint(float xPos, float yPos, float radius, int colorIndex, int alpha) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.radius = radius;
        this.colorIndex = colorIndex;
        this.alpha = alpha;
    }

    /**
     * Same as the full constructor, with alpha fixed at 0.
     */
    public ColorPoint(float xPos, float yPos, float radius, int colorIndex) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.radius = radius;
        this.colorIndex = colorIndex;
        this.alpha = 0;
    }
}
