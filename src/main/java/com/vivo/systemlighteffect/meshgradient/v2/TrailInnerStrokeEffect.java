/*
 * Turns a sensor tilt angle into the rotation angle of a circular clip or a pair of stroke nodes.
 * The sensor callback folds the delta angle into [0, 60] or [300, 360], shifts it by 45 degrees
 * and normalises it. While sensorStable is false the result goes straight to setAngle; otherwise
 * it is only parked in pendingAngle. When the sensor reports stable, a 300 ms animation eases the
 * angle back to 315 by the shorter direction. setAngle either refreshes directly or, in mode 1
 * with a non-square layout, hands the angle to a VisibleArc, whose callback comes back through
 * onArcRotate and applyRotateAngle to refresh; updateSize sets the layout and then reapplies the
 * angle.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Trace;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.systemlighteffect.base.BaseLightEffect;

import ui.arc.VisibleArc;
import sensor.model.SensorData;
import app.render.NodeRenderer;
import app.sensor.SensorAngleManager;
import util.DisplayUtils;
import util.Logger;

public class TrailInnerStrokeEffect extends BaseLightEffect {

    /**
     * Gates the size recalculation in onSizeChanged; layoutWidth and layoutHeight hold the padded
     * inner size written by updateSize and compared by setAngle and onArcRotate.
     */
    public boolean recalcOnLayout = true;
    public int layoutWidth;
    public int layoutHeight;

    private final static String TAG = "TrailInnerStrokeEffect";

    public float angle = 315f; // 丝滑跟手
    public boolean sensorRegistered = false;
    public int mode = 0;    // 0: 画布圆形裁剪；1: 描边节点随角度旋转

    /**
     * Circle centred in the w by h box, with the radius clamped to half the smaller side; e.g.
     * w=200, h=100, r=80 gives a radius of 50 around (100, 50).
     */
    public final Path createCirclePath(float w, float h, float r) {
        Path path = new Path();
        path.addCircle(w / 2, h / 2, Math.min(r, Math.min(w, h) / 2), Path.Direction.CW);
        return path;
    }

    public NodeRenderer.PathDrawable leftStroke;

    public NodeRenderer.StrokeDrawable rightStroke;

    public final SensorAngleManager.AngleCallback sensorListener = new SensorAngleManager.AngleCallback() {
        @Override
        public void onAngleUpdate(SensorData sensorData) {
            // 将传感器角度映射到 [0, 60] 或 [300, 360]
            float angle2 = sensorData.computeDeltaAngle();
            float angle3 = angle2;
            // Folding examples: delta 10 stays 10; delta 120 gives min(60, 60) = 60; delta 200
            // gives max(300, 340) = 340; delta 280 gives 280 raised to 300.
            if (angle2<90) {    //0-90 cur=delta
                angle3 = Math.min(60, angle2);
            } else if (angle2>=90 && angle2<180) {   //90-180 cur=180-delta
                angle3 = Math.min(60, 180 - angle2);
            } else if (angle2>=180 && angle2<270) {   //180-270 cur=540-delta
                angle3 = Math.max(300, 540-angle2);
            } else if (angle2>=270) //270-360 cur=delta
            {
                angle3 = Math.max(300, angle2);
            }
            // The 45 degree shift moves the bands, so 10 becomes -35 and then 325, 60 becomes 15,
            // and 340 becomes 295.
            float angleNew = normalizeAngle(angle3-45f);
            Logger.log(TAG, "onSensorAngleUpdate(): " + hashCode()
                    + ", sensorAngle=" + angle2 + ", targetAngle=" + angle3
                    + ", angle=" + angleNew
                    + "," + sensorData);
            // When stable, the new angle is only stored. Otherwise -1 marks that nothing is
            // pending and the angle is applied at once.
            if (sensorStable) {
                pendingAngle = angleNew;
            } else {
                pendingAngle = -1;
                setAngle(angleNew);
            }
        }

        @Override
        public boolean isStable(SensorData sensorData) {
            Logger.log(TAG, "onSensorAngleStable(): " + hashCode()
                    + "," + sensorData);
            // Every stable report starts a new return animation and answers true.
            startAnimation();
            return true;
        }
    };

    // 从窗口移除时注销传感器回调
    public final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewDetachedFromWindow(View view) {
            // Unregisters only if a callback was registered; the listener then removes itself, so
            // it runs once per attachment.
            if (sensorRegistered) {
                SensorAngleManager.getInstance().unregisterAngleCallback(mContext, sensorListener);
            }
            view.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }
    };

    public int mCounterP = 0;
    public int mCounterQ = 0;
    public int counterR = 0;
    public final Paint mStrokePaint = new Paint();
    public boolean mHasPending = false;
    public float mScaleFactor = 1.02f;
    public int mFlagZ = 0;
    /**
     * -1 is the "no pending angle" marker used by the sensor callback.
     */
    public float pendingAngle = -1;
    public boolean sensorStable = false;
    public float duration = 800f;
    public boolean attached = false;
    public final PathInterpolator mInterpolator = new PathInterpolator(0.25f, 0.45f, 0.30f, 1.0f);
    public final Paint firstLayerPaint = new Paint();
    public final Paint secondLayerPaint = new Paint();
    public float strokeWidth;

    public TrailInnerStrokeEffect(Context context) {
        super(context);
        // Stroke width is 2 dp converted to pixels for this display.
        strokeWidth = DisplayUtils.dpToPx(context, 2f);
    }

    public final void startAnimation() {
        // Each call builds a new 300 ms linear animator that drives onAnimationUpdate from 0 to 1.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        float runPercent = (float) animation.getAnimatedValue();
        float cur = angle;
        float target = 315f;
        // Takes the short way round to 315; e.g. from 10 the raw offset 305 becomes -55, so the
        // angle runs back from 10 through 0 to 315 and not forwards through 180. The result is
        // normalised to [0, 360).
        float offset = target - cur;
        // 延长/还原时，线性插值角度总和等效于360，因此也需要取反；
        if (Math.abs(offset) > 180) {
            offset = offset > 0 ? offset - 360 : offset + 360;
        }
        // cur is re-read from angle each frame, and setAngle has just moved it, so each frame
        // covers a fraction of the remaining gap. From 10 at runPercent 0.5 this gives 10 - 27.5 =
        // -17.5, which normalises to 342.5.
        float newAngle = cur + offset * runPercent;
        setAngle(normalizeAngle(newAngle));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout is recomputed only while recalcOnLayout is set, with no extra shift.
        if (recalcOnLayout) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateSize(w, h, 0, 0);
        }
    }

    public VisibleArc arcAnimator;

    public final void onArcRotate(float left, float right) {
        // Acts only under the same conditions that make setAngle use the arc animator: mode 1 and
        // a non-square layout.
        if (mode != 1) {
            return;
        }
        if (layoutWidth == layoutHeight) {
            return;
        }
        applyRotateAngle(left, right);
    }

    /**
     * Java's % keeps the sign, so -35 stays -35 and needs the +360 to become 325; 725 becomes 5.
     */
    public final float normalizeAngle(float angle) {
        angle = angle % 360f;
        if (angle<0) {
            angle = angle + 360f;
        }
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        // Mode 0 and square layouts need no arc, so a redraw is enough.
        if (mode != 1) {
            refresh();
            return;
        }
        if (layoutWidth == layoutHeight) {
            refresh();
            return;
        }
        // The arc animator is created on first use from the current inner size, its aspect ratio
        // and the angle; later calls only pass the new angle.
        if (arcAnimator == null) {
            arcAnimator = new VisibleArc(layoutWidth, layoutHeight,
                    layoutWidth / (layoutHeight * 1.0f),
                    angle, (left,right) -> TrailInnerStrokeEffect.this.onArcRotate(left, right));
        } else {
            arcAnimator.setRotateAngle(angle);
        }
    }

    public final void applyRotateAngle(float left, float right) {
        Trace.beginSection("TrailInnerStrokeEffect.RotateAngle");
        // left and right only reach the log; the redraw runs inside a trace section.
        Logger.log(TAG, "setRotateAngle(), arc=" + (left+right) + ", rotateL=" + left + ", rotateR=" + right);
        refresh();
        Trace.endSection();

    }

    public void updateSize(int w, int h, float shifX, float shifY) {
        // Shifts are clamped to zero or less, so subtracting them moves the strokes right or down
        // only; shifX=-5 puts x at mPaddingLeft + 5.
        if (shifX>0) {
            shifX = 0;
        }
        if (shifY>0) {
            shifY = 0;
        }
        int inW = w - mPaddingLeft - mPaddingRight;
        int inH = h - mPaddingTop - mPaddingBottom; // 传入
        // Radius uses the full size minus the larger of the left and top paddings; w=300, h=200
        // with 10 px paddings gives 90.
        float radius = (Math.min(w, h) / 2.0f) - (Math.max(mPaddingLeft, mPaddingTop));
        Logger.log(TAG, "[onSizeChanged]  " + "w:" + w + " h:" + h + "mPaddingLeft:" + mPaddingLeft
                + ", mPaddingRight:" + mPaddingRight + ", mPaddingTop:" + mPaddingTop
                + ", mPaddingBottom:" + mPaddingBottom + ", radius:" + radius);

        layoutWidth = inW;
        layoutHeight = inH;

        // Mode 0 rebuilds the clip circle; mode 1 moves whichever stroke nodes exist.
        if (mode==0) {
            setCustomPath(createCirclePath(inW, inH, radius));
        } else if (mode==1) {
            if (leftStroke != null) {
                leftStroke.setPosition(mPaddingLeft - shifX, mPaddingTop - shifY);
            }
            if (rightStroke != null) {
                rightStroke.setPosition(mPaddingLeft - shifX, mPaddingTop - shifY);
            }
        }

        // Reapplies the current angle so the new layout size takes effect.
        setAngle(angle);
    }
}
