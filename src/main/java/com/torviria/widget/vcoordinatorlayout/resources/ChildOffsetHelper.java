/*
 * Keeps a child view shifted by a requested vertical and horizontal offset, measured from where
 * layout last placed it. One helper is attached to each view through a view tag. captureLayout
 * records the laid-out top, left and height. Each offset setter stores the new value and calls
 * applyOffsets, which moves the view by the gap between the wanted shift and its current shift.
 * captureLayout must run after each layout pass and before offsets are applied, or the moves are
 * computed from stale origins.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vcoordinatorlayout.R;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;

import debug.DebugConfig;

public class ChildOffsetHelper {
    public int horizontalOffset;
    public boolean horizontalOffsetEnabled = true;
    public int initialLeft;
    public int initialTop;
    /**
     * Within this class the height appears only in the debug log.
     */
    public int layoutHeight;
    public final View view;
    public int verticalOffset;
    public boolean verticalOffsetEnabled = true;

    public ChildOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Reuses the helper stored under this view's tag id, or creates one and stores it there, so
     * repeated lookups on one view share the same offsets and origins.
     */
    public static ChildOffsetHelper getOrCreateHelper(View view) {
        Object tag = VViewUtils.getTag(view, R.id.torviria_vcoordinatorlayout_view_offset_helper_rom14_0);
        if (tag instanceof ChildOffsetHelper) {
            return (ChildOffsetHelper) tag;
        }
        ChildOffsetHelper childOffsetHelper = new ChildOffsetHelper(view);
        view.setTag(R.id.torviria_vcoordinatorlayout_view_offset_helper_rom14_0, childOffsetHelper);
        return childOffsetHelper;
    }

    /**
     * Moves the view by the wanted offset minus its current shift from the captured origin, so
     * calling it twice in a row moves nothing the second time. Example: initialTop 100, current
     * top 110 and verticalOffset -20 give a move of -20 - 10 = -30, which leaves the top at 80.
     */
    public void applyOffsets() {
        if (DebugConfig.logEnabled) {
            StringBuffer sb = new StringBuffer();
            sb.append("sb = " + VStringUtils.getObjectSimpleName(this.view) + ";");
            StringBuilder sb2 = new StringBuilder();
            sb2.append("offsetTopAndBottom = ");
            sb2.append(this.verticalOffset - (this.view.getTop() - this.initialTop));
            sb2.append(";");
            sb2.append("offsetTop  = ");
            sb2.append(this.verticalOffset);
            sb2.append(" - ");
            sb2.append(this.view.getTop() - this.initialTop);
            sb2.append(";");
            sb.append(sb2.toString());
            sb.append("offsetLeftAndRight = " + (this.horizontalOffset - (this.view.getLeft() - this.initialLeft)) + ";");
            sb.append("offsetLeft  = " + this.horizontalOffset + " - " + (this.view.getLeft() - this.initialLeft) + ";");
            sb.append("layoutHeight = " + this.layoutHeight + ";");
            // For app bar views the log line also records the caller's stack frame.
            if (!(this.view instanceof VAppBarLayout)) {
                VLogUtils.d("ViewOffsetHelper", "applyOffsets: sb = " + sb);
            } else {
                VLogUtils.d("ViewOffsetHelper", "applyOffsets: sb = " + sb + ";" + new Exception().getStackTrace()[1] + ";");
            }
        }
        View view = this.view;
        view.offsetTopAndBottom(this.verticalOffset - (view.getTop() - this.initialTop));
        View view2 = this.view;
        view2.offsetLeftAndRight(this.horizontalOffset - (view2.getLeft() - this.initialLeft));
    }

    /**
     * Must run after layout: until it does, the origins stay 0 and offsets are measured from the
     * parent's edge.
     */
    public void captureLayout() {
        this.initialTop = this.view.getTop();
        this.initialLeft = this.view.getLeft();
        this.layoutHeight = this.view.getHeight();
    }

    public int getInitialTop() {
        return this.initialTop;
    }

    public int getVerticalOffset() {
        return this.verticalOffset;
    }

    /**
     * Returns false without moving the view when horizontal offsets are disabled or the value is
     * unchanged, and true once the new offset has been applied.
     */
    public boolean setHorizontalOffset(int offset) {
        if (!this.horizontalOffsetEnabled || this.horizontalOffset == offset) {
            return false;
        }
        this.horizontalOffset = offset;
        applyOffsets();
        return true;
    }

    /**
     * Same rule as setHorizontalOffset, for the vertical axis.
     */
    public boolean setVerticalOffset(int offset) {
        if (!this.verticalOffsetEnabled || this.verticalOffset == offset) {
            return false;
        }
        this.verticalOffset = offset;
        applyOffsets();
        return true;
    }
}
