package geometry;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.util.List;

/**
 * Stand-in for the light-effect library's geometry.PathUtils (not in the sources): rounded rects
 * with a choice of corners (the ROM's smooth G2 corners are drawn as circular ones) and sampling a
 * path into points.
 */
public abstract class PathUtils {

    /** Replaces the path with the rect, rounding only the flagged corners (tl, tr, br, bl). */
    public static void addRoundRect(Path path, float left, float top, float right, float bottom, float radius,
            boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        float tl = topLeft ? radius : 0f;
        float tr = topRight ? radius : 0f;
        float br = bottomRight ? radius : 0f;
        float bl = bottomLeft ? radius : 0f;
        path.reset();
        path.addRoundRect(left, top, right, bottom, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
    }

    /** Adds x, y pairs along the path, one point per pixel of length (at least two per contour). */
    public static void collectPoints(Path path, List points) {
        PathMeasure measure = new PathMeasure(path, false);
        float[] pos = new float[2];
        do {
            float length = measure.getLength();
            int steps = Math.max(1, (int) Math.ceil(length));
            for (int i = 0; i <= steps; i++) {
                measure.getPosTan(length * i / steps, pos, null);
                points.add(pos[0]);
                points.add(pos[1]);
            }
        } while (measure.nextContour());
    }
}
