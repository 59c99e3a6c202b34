/*
 * Holds the integer ID of the maxHeight attribute resource.
 */
package com.vivo.tipshelper;

public final class R$attr {
  public static int maxHeight = 0x7f0303cb;

  private R$attr() {}
}
