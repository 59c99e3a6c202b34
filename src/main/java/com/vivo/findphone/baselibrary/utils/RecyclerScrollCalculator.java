/*
 * Estimates a RecyclerView's vertical scroll offset: it sums the heights it has recorded for items
 * above the first visible one and subtracts that item's top.
 */
package com.vivo.findphone.baselibrary.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class RecyclerScrollCalculator {
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public Map itemHeightCache = new HashMap();
    public Map itemHeights = new HashMap();

    public RecyclerScrollCalculator(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    public int getScrollOffset() {
        int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        View firstVisibleView = this.layoutManager.findViewByPosition(firstVisibleItemPosition);

        if (firstVisibleView == null) {
            return 0;
        }

        int itemHeight = firstVisibleView.getHeight();
        // Heights are learned only for items that have been the first visible one; a position
        // never seen counts as 0, so the estimate can come out low.
        this.itemHeights.put(firstVisibleItemPosition, itemHeight);

        int firstVisibleTop = firstVisibleView.getTop();
        int totalHeight = 0;

        for (int i = 0; i < firstVisibleItemPosition; i++) {
            if (this.itemHeights.containsKey(i)) {
                totalHeight += ((Integer) this.itemHeights.get(i)).intValue();
            }
        }

        // Example: with cached heights 100 and 120 for positions 0 and 1, and position 2 first
        // visible with top -30, the result is 220 - (-30) = 250.
        return totalHeight - firstVisibleTop;
    }
}
