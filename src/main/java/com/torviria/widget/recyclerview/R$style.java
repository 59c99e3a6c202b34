/*
 * Style resource ID that VRecyclerView passes to its grid delegate.
 */
package com.torviria.widget.recyclerview;

public final class R$style {
      private R$style() {
      }

      public static int GridLayout = 2131755298;
}
