/*
 * Item decoration that gives grid items left and right insets so that spacing is shared across a
 * fixed span count. For a GridLayoutManager it takes each item's span index and span size from the
 * lookup and the direction from the parent, then derives both insets by integer division, swapping
 * sides for RTL. Staggered grids get the full spacing on both sides, and any other manager gets no
 * insets. Top and bottom are never set.
 */
package com.torviria.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * @Description : RecyclerView的配合GridLayoutManager、StaggeredGridLayoutManager等网格布局使用
 *
 * 该类依赖接口GridLayoutManager.SpanSizeLookup.getSpanIndex、ViewCompat.getLayoutDirection
 * 获取item的spanIndex和是否 isRTL
 */
public class VGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    //网格总列数
    public final int spanCount;

    //item的间距
    public final int spacing;

    //true表示item间距按列等分;
    // false表示剩余间距留在首尾两侧.
    public final boolean indentEnabled;

    public VGridSpacingItemDecoration(int spanCount, int spacing, boolean indentEnabled) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.indentEnabled = indentEnabled;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For a view whose adapter position is unknown this is RecyclerView.NO_POSITION, which
        // goes to the lookup unchanged.
        int position = parent.getChildAdapterPosition(view); // item position
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int column;
        int spanSize;
        boolean isRtl = false;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager)manager;
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            spanSize = spanSizeLookup.getSpanSize(position);
            // 注意,传入的spanCount不同，返回的spanIndex将不同
            column = spanSizeLookup.getSpanIndex(position, gridLayoutManager.getSpanCount()); // item column
            isRtl = ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager)manager;
            // Staggered grids ignore the column, so two neighbours end up 2 × spacing apart.
            outRect.left = spacing;
            outRect.right = spacing;
            return;
        } else {
            return;
        }

        //底层网格列数,均分网格Item
        int totalSpanSize = spanCount;

        //正向排列
        if (!isRtl) {
            //indentEnabled决定内间距被简单等分还是内容尽量大
            if (indentEnabled) {
                //第2种方式.等分Item间距
                outRect.left = spacing - column * spacing / totalSpanSize;
                // With spacing 12 and spanCount 3, columns 0, 1 and 2 get left/right 12/4, 8/8 and
                // 4/12: every gap and both outer edges are 12.
                outRect.right = (column + spanSize) * spacing / totalSpanSize;
            } else {
                //第1种方式.不均分间距,剩余宽度挤占第一个和最后一个间距位置
                outRect.left = column * spacing / totalSpanSize;
                // With the same numbers the insets are 0/8, 4/4 and 8/0: inner gaps stay 12 and
                // the outer edges are 0.
                outRect.right = spacing - (column + spanSize) * spacing / totalSpanSize;
            }
        } else {//逆序排列：右布局模式
            //indentEnabled决定内间距被简单等分还是内容item尽量大
            if (indentEnabled) {
                //第2种方式.等分Item间距
                outRect.right = spacing - column * spacing / totalSpanSize;
                // Same formulas with the sides swapped, so column 0 sits at the right edge.
                outRect.left = (column + spanSize) * spacing / totalSpanSize;
            } else {
                //第1种方式.不均分间距,剩余宽度挤占第一个和最后一个间距位置
                outRect.right = column * spacing / totalSpanSize;
                outRect.left = spacing - (column + spanSize) * spacing / totalSpanSize;
            }
        }
    }
}
