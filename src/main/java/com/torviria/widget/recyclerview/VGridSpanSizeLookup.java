/*
 * Span size lookup that gives every position the same span: the current grid op's child span from
 * the owning VRecyclerView, truncated to int, or 2 before any grid op is set. The recyclerView
 * field must be assigned before the first layout.
 */
package com.torviria.widget.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

import com.torviria.core.utils.VLogUtils;

import breakpoint.GridOp;

/**
 * @Description : 根据当前网格参数返回item所占列数，无网格参数时占2列。
 */
public class VGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public VRecyclerView recyclerView;

    @Override
    public int getSpanSize(int position) {
        recyclerView.getAdapter();
        GridOp gridOp = recyclerView.getCurGridOp();
        VLogUtils.d("VGridSpanSizeLookup", "gridOp = " + gridOp);
        if (null != gridOp) {
            VLogUtils.d("VGridSpanSizeLookup", "nowGridOp = " + gridOp.getChildSpan().getValue());
            return (int) (gridOp.getChildSpan().getValue());
        }
        return 2;
    }
}
