// Stand-in for the widget library's smooth corner helper (com.torviria.core.utils.G2CornerUtil): builds rounded corner paths and clips views to rounded outlines.
package com.torviria.core.utils;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class G2CornerUtil {
    /** Whether a smooth corner of this radius fits a box of this size. */
    public static boolean isAlgorithmG2Support(int width, int height, float radius) {
        return radius > 0 && width > 0 && height > 0 && radius * 2 <= Math.min(width, height);
    }

    public static void getG2RoundConerPath(Path path, float left, float top, float right, float bottom, float radius,
                                           boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        if (path == null) {
            return;
        }
        path.reset();
        float r = Math.max(0, Math.min(radius, Math.min(right - left, bottom - top) / 2));
        float lt = leftTop ? r : 0;
        float rt = rightTop ? r : 0;
        float rb = rightBottom ? r : 0;
        float lb = leftBottom ? r : 0;
        path.addRoundRect(new RectF(left, top, right, bottom), new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
    }

    public static void setViewG2Corner(View view, float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(radius > 0);
    }

    public static void setViewG2Corner(View view, int radius) {
        setViewG2Corner(view, (float) radius);
    }
}
