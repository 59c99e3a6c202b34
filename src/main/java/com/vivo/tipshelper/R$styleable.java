/*
 * Lists the attribute arrays that obtainStyledAttributes reads, together with each entry's index.
 */
package com.vivo.tipshelper;

public final class R$styleable {
  public static int[] MaxHeightListView = { 0x7f0303cb };

  /**
   * Index 0 is the array's only entry, which has the same value as R$attr.maxHeight, so it reads
   * maxHeight.
   */
  public static int MaxHeightListView_maxHeight = 0;

  private R$styleable() {}
}
