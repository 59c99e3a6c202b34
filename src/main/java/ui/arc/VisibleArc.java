/*
 * Turns a rotation angle into two arc sizes for a box of the given width and height and reports
 * them to the listener. The four corner directions are converted once to degrees clockwise from
 * the top. Each update places rotateAngle among eased windows around those corners to pick a ratio
 * and a split point. It then scales the ratio by the larger corner gap and splits it in two. The
 * constructor runs the first update, and setRotateAngle triggers later ones.
 */
package ui.arc;

import android.graphics.Point;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

public class VisibleArc {

    public final ArcSizeListener listener;

    /**
     * Maps corner keys "TR", "BR", "BL" and "TL" to Float degrees. It is computed in the
     * constructor, so later changes to width or height do not reach it, and a null map makes
     * updateArc return without notifying.
     */
    public Map angles;

    public float width, height, scale;

    public float rotateAngle;

    /**
     * The listener is assigned before updateArc because that first update calls it synchronously;
     * a null listener throws there.
     */
    public VisibleArc(float width, float height, float scale, float rotateAngle, ArcSizeListener listener) {
        this.width = width;
        this.height = height;
        this.angles = computeAngles(width, height);
        this.scale = scale;
        this.rotateAngle = rotateAngle;
        this.listener = listener;

        updateArc();
    }

    /**
     * Uses the corners of a box centred on the origin with y pointing up, with halves truncated to
     * int. For 1000 by 500 this gives TR 63, BR 117, BL 243 and TL 297.
     */
    public final Map computeAngles(float width, float height) {
        float halfW = width / 2.0F;
        float halfH = height / 2.0F;
        Point topRight = new Point((int) halfW, (int) halfH);
        Point bottomRight = new Point((int) halfW, (int) -halfH);
        Point bottomLeft = new Point((int) -halfW, (int) -halfH);
        Point topLeft = new Point((int) -halfW, (int) halfH);
        Map result = new HashMap();
        result.put("TR", toAngle(topRight));
        result.put("BR", toAngle(bottomRight));
        result.put("BL", toAngle(bottomLeft));
        result.put("TL", toAngle(topLeft));
        Logger.debug("VisibleArcUtil", "angles=" + result);
        return result;
    }

    // Angle in degrees measured clockwise from the top, rounded to a whole degree
    public final float toAngle(Point point) {
        double radians = Math.atan2((double) point.y, (double) point.x);
        float degrees = (float) Math.toDegrees(radians);
        float angle = (90.0F - degrees) % 360.0F;
        // Java's % keeps the sign: TL at (-500, 250) has atan2 153.4°, 90 − 153.4 = −63.4, and
        // adding 360 gives 296.6, rounded to 297.
        if (angle < 0.0F) {
            angle += 360.0F;
        }

        return (float) Math.round(angle);
    }

    public final float lerp(float a, float b, float t) {
        return a * (1.0F - t) + b * t;
    }

    public void setRotateAngle(float angle) {
        // 角度变化极小时取消更新
        if (Math.abs(angle - this.rotateAngle) <= 0.001D) {
            return;
        }
        this.rotateAngle = angle;
        updateArc();
    }

    /**
     * Clamped cubic ease 3t² − 2t³ of where value sits between min and max: 0 at or below min, 1
     * at or above max, and 0.5 halfway.
     */
    public final float smoothStep(float min, float max, float value) {
        float t = Math.max(0.0F, Math.min(1.0F, (value - min) / (max - min)));
        return t * t * (3.0F - 2.0F * t);
    }

    public final void updateArc() {
        Map angles = this.angles;
        if (angles == null) {
            return;
        }
        float bl = (Float) angles.get("BL");
        float br = (Float) angles.get("BR");
        float tl = (Float) angles.get("TL");
        float tr = (Float) angles.get("TR");

        // For 1000 by 500, v1 = 243 − 117 = 126 and v2 = 117 − 63 = 54; min and max sort them into
        // topAngle 54 and leftAngle 126.
        float v1 = bl - br;
        float v2 = br - tr;

        float topAngle = Math.min(v1, v2);
        float leftAngle = Math.max(v1, v2);
        // Transition window around each corner angle
        float rad = topAngle * 0.8F / 2.0F;
        float trStart = tr - rad;
        float trEnd = tr + rad;
        float brStart = br - rad;
        float brEnd = br + rad;
        float blStart = bl - rad;
        float blEnd = bl + rad;
        float tlStart = tl - rad;
        float tlEnd = tl + rad;
        Logger.debug("VisibleArcUtil", "tr1=" + trStart + ", tr2=" + trEnd + ", br1=" + brStart + ", br2=" + brEnd + ", bl1=" + blStart + ", bl2=" + blEnd + ", tl1=" + tlStart + ", tl2=" + tlEnd);
        // minRatio = 54 × 0.7 / 126 = 0.3 and maxRatio = 0.3 + 1.2 = 1.5. A 0 by 0 box puts every
        // corner at 90, so leftAngle is 0 and minRatio is NaN.
        float minRatio = topAngle * 0.7F / leftAngle;
        float maxRatio = minRatio + 1.0F + 0.2F;
        float topRatio;
        float bottomRatio;
        // Scale below 1 starts with the small ratio at the top, and scale 1 or more with the large
        // one; the chain below swaps between them inside each corner window.
        if (this.scale < 1.0F) {
            topRatio = minRatio;
            bottomRatio = maxRatio;
        } else {
            topRatio = maxRatio;
            bottomRatio = minRatio;
        }

        float arcRatio;
        if (this.rotateAngle <= trStart) {
            arcRatio = topRatio;
        } else if (this.rotateAngle > trStart && this.rotateAngle <= trEnd) {
            // At the TR centre, 63 in the example, smoothStep is 0.5, so with scale below 1 the
            // ratio is lerp(0.3, 1.5, 0.5) = 0.9.
            arcRatio = this.lerp(topRatio, bottomRatio, this.smoothStep(trStart, trEnd, this.rotateAngle));
        } else if (this.rotateAngle > trEnd && this.rotateAngle <= brStart) {
            arcRatio = bottomRatio;
        } else if (this.rotateAngle > brStart && this.rotateAngle <= brEnd) {
            arcRatio = this.lerp(bottomRatio, topRatio, this.smoothStep(brStart, brEnd, this.rotateAngle));
        } else if (this.rotateAngle > brEnd && this.rotateAngle <= blStart) {
            arcRatio = topRatio;
        } else if (this.rotateAngle > blStart && this.rotateAngle <= blEnd) {
            arcRatio = this.lerp(topRatio, bottomRatio, this.smoothStep(blStart, blEnd, this.rotateAngle));
        } else if (this.rotateAngle > blEnd && this.rotateAngle <= tlStart) {
            arcRatio = bottomRatio;
        } else if (this.rotateAngle > tlStart && this.rotateAngle <= tlEnd) {
            arcRatio = this.lerp(bottomRatio, topRatio, this.smoothStep(tlStart, tlEnd, this.rotateAngle));
        } else if (this.rotateAngle > tlEnd) {
            arcRatio = topRatio;
        } else {
            // Reached when rotateAngle is NaN, since every comparison above is then false.
            arcRatio = maxRatio;
        }

        Logger.debug("VisibleArcUtil", arcRatio + " rotateAngle = " + rotateAngle);

        float arcHeight;
        float arcCenter = 0.5F;
        // Scale exactly 1 took the scale ≥ 1 ratios above but takes the else branch here. Above 1,
        // arcCenter eases from 0.5 at 0° to minRatio at trStart and back to 0.5 at 90°. It then
        // mirrors as 1 − … out to 0.7 at brEnd and back to 0.5 at 180°, and the second half turn
        // repeats this.
        if (this.scale > 1.0F) {
            if (this.rotateAngle <= trStart) {
                arcCenter = this.lerp(0.5F, minRatio, this.smoothStep(0.0F, trStart, this.rotateAngle));
            } else if (this.rotateAngle <= 90.0F) {
                arcCenter = this.lerp(minRatio, 0.5F, this.smoothStep(trStart, 90.0F, this.rotateAngle));
            } else if (this.rotateAngle <= brEnd) {
                float eased = this.lerp(0.5F, minRatio, this.smoothStep(90.0F, brEnd, this.rotateAngle));
                arcCenter = 1.0F - eased;
            } else if (this.rotateAngle <= 180.0F) {
                arcCenter = 1.0F - this.lerp(minRatio, 0.5F, this.smoothStep(brEnd, 180.0F, this.rotateAngle));
            } else if (this.rotateAngle <= blStart) {
                arcCenter = this.lerp(0.5F, minRatio, this.smoothStep(180.0F, blStart, this.rotateAngle));
            } else if (this.rotateAngle <= 270.0F) {
                arcCenter = this.lerp(minRatio, 0.5F, this.smoothStep(blStart, 270.0F, this.rotateAngle));
            } else if (this.rotateAngle <= tlEnd) {
                float eased = this.lerp(0.5F, minRatio, this.smoothStep(270.0F, tlEnd, this.rotateAngle));
                arcCenter = 1.0F - eased;
            } else if (this.rotateAngle <= 360.0F) {
                float eased = this.lerp(minRatio, 0.5F, this.smoothStep(tlEnd, 360.0F, this.rotateAngle));
                arcCenter = 1.0F - eased;
            }
        } else if (this.rotateAngle <= trEnd) {
            // Scale 1 or below mirrors this, using 1 − minRatio around TR and BL and minRatio
            // around BR and TL. Above 360 no branch matches on either side, and arcCenter stays
            // 0.5.
            float eased = this.lerp(0.5F, minRatio, this.smoothStep(0.0F, trEnd, this.rotateAngle));
            arcCenter = 1.0F - eased;
        } else if (this.rotateAngle <= 90.0F) {
            float eased = this.lerp(minRatio, 0.5F, this.smoothStep(trEnd, 90.0F, this.rotateAngle));
            arcCenter = 1.0F - eased;
        } else if (this.rotateAngle <= brStart) {
            arcCenter = this.lerp(0.5F, minRatio, this.smoothStep(90.0F, brStart, this.rotateAngle));
        } else if (this.rotateAngle <= 180.0F) {
            arcCenter = this.lerp(minRatio, 0.5F, this.smoothStep(brStart, 180.0F, this.rotateAngle));
        } else if (this.rotateAngle <= blEnd) {
            float eased = this.lerp(0.5F, minRatio, this.smoothStep(180.0F, blEnd, this.rotateAngle));
            arcCenter = 1.0F - eased;
        } else if (this.rotateAngle <= 270.0F) {
            float eased = this.lerp(minRatio, 0.5F, this.smoothStep(blEnd, 270.0F, this.rotateAngle));
            arcCenter = 1.0F - eased;
        } else if (this.rotateAngle <= tlStart) {
            arcCenter = this.lerp(0.5F, minRatio, this.smoothStep(270.0F, tlStart, this.rotateAngle));
        } else if (this.rotateAngle <= 360.0F) {
            arcCenter = this.lerp(minRatio, 0.5F, this.smoothStep(tlStart, 360.0F, this.rotateAngle));
        }

        // Scales the ratio by the longer gap and splits it at arcCenter: scale 0.8 at 0° gives 0.3
        // × 126 = 37.8, with arcCenter 0.5, sent as 18.9 and 18.9.
        arcRatio = leftAngle * arcRatio;
        Logger.debug("VisibleArcUtil", arcRatio + " arcRatio = " + arcCenter);
        arcHeight = arcRatio * arcCenter;
        float arcSpan = arcRatio * (1.0F - arcCenter);
        // The two values add up to the scaled arcRatio, up to float rounding, whatever arcCenter
        // is.
        this.listener.onArcSizesChanged(arcHeight, arcSpan);
    }
}
