/*
 * Styleable array of attribute IDs for VRecyclerView, plus index constants into a TypedArray
 * obtained from it. Each index must match its slot in the array; VRecyclerView_vScrollClickable
 * keeps its default 0, the first slot.
 */
package com.torviria.widget.recyclerview;

public final class R$styleable {

      public static int[] VRecyclerView = {
              2130904609, 2130904617,
              2130904631, 2130904632, 2130904633, 2130904634,
              2130904635};
      public static int VRecyclerView_vScrollClickable;
      public static int VRecyclerView_vStatusBarScrollTopBack = 1;
      public static int VRecyclerView_vVFastScrollerEnable = 2;
      public static int VRecyclerView_vVFastScrollerPaddingBottom = 3;
      public static int VRecyclerView_vVFastScrollerPaddingEnd = 4;
      public static int VRecyclerView_vVFastScrollerPaddingStart = 5;
      public static int VRecyclerView_vVFastScrollerPaddingTop = 6;
      private R$styleable() {
      }
}
