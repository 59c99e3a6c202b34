/*
 * Holds one plurals resource ID, used for lookups where the string depends on a count.
 */
package com.vivo.tipshelper;

public final class R$plurals {
  public static int tips_sdk_accessible_count = 0x7f0d0002;

  private R$plurals() {}
}
