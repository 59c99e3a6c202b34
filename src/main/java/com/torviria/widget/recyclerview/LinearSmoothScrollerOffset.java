/*
 * Smooth scroller that stops a fixed number of pixels off the usual resting point, runs at a
 * density-scaled speed and picks snap edges from the scroll direction. When the target view
 * appears, onTargetFound measures the distance under those snap rules, turns it into a
 * deceleration time and applies the configured interpolator.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VDisplayUtils;

public class LinearSmoothScrollerOffset extends LinearSmoothScroller {
    //目标点偏移量
    public int offset;
    //是否反向
    public boolean reverseVertical;
    // 插值器
    public Interpolator interpolator;

    protected LinearSmoothScrollerOffset(Context context) {
        super(context);
    }

    /**
     * Subtracting offset shifts the final stop: a base dt of -300 with offset 40 gives -340.
     */
    @Override
    public int calculateDtToFit(
            int viewStart,
            int viewEnd,
            int boxStart,
            int boxEnd,
            int snapPreference
    ) {
        //在dt的基础上，减去一部分偏移，产生视觉上下移的效果
        return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) - offset;
    }

    /**
     * 计算滚动速度
     */
    @Override public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // This is milliseconds per pixel: at 480 dpi it is about 0.208 ms, so 1000 px of linear
        // scrolling takes about 209 ms.
        return 100f / displayMetrics.densityDpi;
    }

    @Override
    public int getHorizontalSnapPreference() {
        // With no target vector or a zero y, RTL snaps to end and LTR to start; otherwise the sign
        // of y decides.
        return mTargetVector == null || mTargetVector.y == 0 ? (VDisplayUtils.isRtl()?SNAP_TO_END : SNAP_TO_START) : (mTargetVector.y > 0 ? SNAP_TO_END : SNAP_TO_START);
    }

    @Override
    public int getVerticalSnapPreference() {
        // Mirrors the horizontal rule, using the sign of x and reverseVertical as the fallback.
        return mTargetVector == null || mTargetVector.x == 0 ? (reverseVertical ? SNAP_TO_END : SNAP_TO_START) : (mTargetVector.x > 0 ? SNAP_TO_END : SNAP_TO_START);
    }

    @Override
    public void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {

        //计算从屏幕可见的坐标的移动到目标可见坐标的偏移
        final int dx = calculateDxToMakeVisible(targetView, getHorizontalSnapPreference());
        final int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
        // Straight-line distance, e.g. dx 30 and dy 40 give 50.
        final int distance = (int) Math.sqrt(dx * dx + dy * dy);
        //计算开始滚动到目标可见时间距离，期间会用View的移动速度和偏移值算出时间
        final int time = calculateTimeForDeceleration(distance);
        // With no interpolator or a zero time, the action is left unchanged here.
        if (time > 0 && null != interpolator) {
            //使用设置的插值器
            action.update(-dx, -dy, time, interpolator);
        }
    }
}
