/*
 * Fits a GridView to a responsive grid breakpoint: onBreakPointChange reads the breakpoint's span,
 * offset and grid info, picks a margin, computes an item width, and sets the column width, count
 * and spacing used for its children. When referenceSelf is false it also sets its own layout width
 * and start padding from the same numbers. A GridDelegate holds the breakpoint state and receives
 * configuration changes, and while referenceSelf is true each layout posts a call to
 * filterBreakPoint.
 */
package com.torviria.widget.scrollbar;

import com.vivo.findphone.R;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import gridrule.GridRule;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;

import breakpoint.BreakPointListener;
import breakpoint.GridOp;

import java.util.ArrayList;

import gridcontainer.GridRecyclerView;
import gridcontainer.GridDelegate;
import gridcontainer.GridInfo;

/**
 * @Desc GridView 封装
 */
public class VGridView extends GridView implements GridRecyclerView, BreakPointListener {
    public GridDelegate gridContainer;
    public GridInfo columnConfig;
    public GridRule gridRule;
    public boolean referenceSelf;
    public final String logTag;
    /**
     * Zero until a breakpoint is applied with referenceSelf false.
     */
    private int appliedStartOffset;

    public VGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        logTag = "responsive_6.0.1.1";
        // Breakpoint handling is delegated here; the delegate gets this view, its attributes and
        // an indent style, and receives configuration changes in onConfigurationChanged.
        gridContainer = new GridDelegate(this, context, attrs, defStyleAttr, R.style.Torviria_VScrollbar_VGridView_Indent);
    }

    @Override
    public void onBreakPointChange(GridOp gridOp) {
        int num = (int) gridOp.getSelfConfig().getSpan();
        int gutter = gridOp.getGridInfo().getGutter();
        int indent = VPixelUtils.dp2Px(gridOp.getGridInfo().getGridSpace());
        int margin = VPixelUtils.dp2Px(gridOp.getGridInfo().getGridMargin());
        int columnLevel = gridOp.getBreakPoint().getLevel();
        int start = gridOp.getSelfConfig().getOffset();
        // Offsets below the breakpoint threshold count gutters and are multiplied out, e.g. offset
        // 2 with gutter 24 gives 48; larger values are used unchanged.
        start = start < gridOp.getBreakPoint().getThreshold() ? (start * gutter) : start;
        // Prefer the margin of a registered op with the same level
        ArrayList<GridOp> gridOps = (ArrayList<GridOp>) gridRule.getGridOps();
        for (GridOp op : gridOps) {
            if (columnLevel == op.getBreakPoint().getLevel()) {
                margin = op.getBreakPoint().getMargin();
                break;
            }
        }
        columnConfig = gridOp.getGridInfo();
        // The chosen margin is written into the op's GridInfo before the item width is computed
        // from the content width.
        columnConfig.setGridMargin(margin);
        int itemWidth = columnConfig.getItemWidth(gridOp.getGridInfo().getContentWidth());
        if (!referenceSelf) {
            // Width covers num items plus the spaces between them, e.g. item 100, num 3, space 16
            // gives 332; it is applied only with margin layout params.
            int viewWidth = itemWidth * num + indent * (num - 1);
            if (getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                layoutParams.width = viewWidth;
                setLayoutParams(layoutParams);
            }
            // Replaces the previously applied offset in the start padding with the current one.
            setPaddingRelative(getPaddingStart() - appliedStartOffset + start, getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            // With base padding 10, start 48 gives 58, then start 24 gives 58 - 48 + 24 = 34, so
            // offsets never pile up.
            appliedStartOffset = start;
        }

        // 用同一规则赋值子view
        float childSpan = gridOp.getChildConfig().getSpan();
        float childColumn = gridOp.getChildConfig().getColumn();
        int childGutter = gridOp.getChildConfig().getGutter();
        float childWidth = ((int) childSpan * itemWidth);
        // Whole spans add the spaces between them and a fractional span adds that share of one
        // item, e.g. span 2.5, item 100, space 16 gives 200 + 16 + 50 = 266; a span above the
        // threshold is taken as the width itself.
        childWidth = (int) childSpan > 1 ? (childWidth + ((int) childSpan - 1) * indent) : childWidth;
        childWidth = childWidth + (childSpan - (int) childSpan) * itemWidth;
        childWidth = childSpan > gridOp.getBreakPoint().getThreshold() ? childSpan : childWidth;
        // Column width and column count are rounded to whole numbers; the horizontal spacing is
        // converted from dp.
        setColumnWidth(Math.round(childWidth));
        setNumColumns(Math.round(childColumn));
        setHorizontalSpacing(VPixelUtils.dp2Px(childGutter));
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(logTag, "onBreakPointChange: " + "isReferenceSelf=" + referenceSelf +
                    " span=" + num +
                    " itemWidth=" + itemWidth +
                    " gridSpace=" + indent +
                    " gridMargin=" + margin +
                    " level=" + columnLevel +
                    " offset=" + start +
                    " gridMargin=" + margin +
                    " childSpan=" + childSpan +
                    " childWidth=" + childWidth +
                    " childColumn=" + childColumn +
                    " childGutter=" + childGutter);
        }
    }

    @Override
    public gridcontainer.GridContainer getGridContainer() {
        return gridContainer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridContainer.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (referenceSelf) {
            post(new Runnable() {
                @Override
                public void run() {
                    VLogUtils.d(logTag, "VGridView: filterBreakPoint.");
                    // Posted so it runs after this layout pass; it repeats after every layout
                    // while referenceSelf is true.
                    filterBreakPoint(-2, null, null, null);
                }
            });
        }
    }

    public BreakPointListener getBreakPointChangeListener() {
        VLogUtils.d(logTag, "getBreakPointChangeListener()");
        return this;
    }
}
