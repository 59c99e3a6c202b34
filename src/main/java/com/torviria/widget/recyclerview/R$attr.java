/*
 * Integer resource IDs for the library's custom view attributes, held as static fields of a class
 * that cannot be instantiated; seven of them reappear in the VRecyclerView styleable array.
 */
package com.torviria.widget.recyclerview;

public final class R$attr {
      private R$attr() {
      }

      public static int vIntentStyle = 2130904538;
      public static int vIsGridIndent = 2130904548;
      public static int vScrollClickable = 2130904609;
      public static int vStatusBarScrollTopBack = 2130904617;
      public static int vVFastScrollerEnable = 2130904631;
      public static int vVFastScrollerPaddingBottom = 2130904632;
      public static int vVFastScrollerPaddingEnd = 2130904633;
      public static int vVFastScrollerPaddingStart = 2130904634;
      public static int vVFastScrollerPaddingTop = 2130904635;
}
