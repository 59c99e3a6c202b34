package app.render;

/**
 * Stand-in for the light-effect renderer's ShapeData (the mesh built along an effect's outline,
 * not in the sources): it keeps the outline's points and its length; the mesh itself (vertices,
 * texture coordinates, indices) is not built, so callers keep their previous mesh.
 */
public class ShapeData {
    public Float[] points;
    public float from;
    public float to;
    public boolean reverse;
    public float length;

    public void setPoints(Float[] points, float from, float to, boolean reverse) {
        this.points = points;
        this.from = from;
        this.to = to;
        this.reverse = reverse;
        this.length = 0f;
        for (int i = 2; i + 1 < points.length; i += 2) {
            length += (float) Math.hypot(points[i] - points[i - 2], points[i + 1] - points[i - 1]);
        }
    }

    public void setPointsPlain(Float[] points, float from, float to) {
        setPoints(points, from, to, false);
    }

    /** Length of the outline in pixels. */
    public float getLength() {
        return length;
    }

    public float[] getVertices() {
        return null;
    }

    public float[] getTexCoords() {
        return null;
    }

    public short[] getIndices() {
        return null;
    }
}
