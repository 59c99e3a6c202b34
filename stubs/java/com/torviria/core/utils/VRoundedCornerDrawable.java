// Stand-in for the widget library's rounded rectangle drawable (com.torviria.core.utils.VRoundedCornerDrawable): a filled GradientDrawable whose corners can be rounded one by one.
package com.torviria.core.utils;

import android.graphics.drawable.GradientDrawable;

public class VRoundedCornerDrawable extends GradientDrawable {
    private float radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean rightBottom = true;
    private boolean leftBottom = true;

    public VRoundedCornerDrawable() {
        this(0, 0);
    }

    public VRoundedCornerDrawable(float radius, int color) {
        setShape(GradientDrawable.RECTANGLE);
        setColor(color);
        setCornerRadius(radius);
    }

    @Override
    public void setCornerRadius(float radius) {
        this.radius = radius;
        applyCorners();
    }

    public void setRadius(int radius) {
        setCornerRadius(radius);
    }

    public void setCorner(boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
        applyCorners();
    }

    private void applyCorners() {
        float lt = leftTop ? radius : 0;
        float rt = rightTop ? radius : 0;
        float rb = rightBottom ? radius : 0;
        float lb = leftBottom ? radius : 0;
        setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
    }
}
