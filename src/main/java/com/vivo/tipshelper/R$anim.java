/*
 * Holds the integer IDs of animation resources as static fields, and the private constructor means
 * the class is never instantiated.
 */
package com.vivo.tipshelper;

public final class R$anim {
  public static int dialog_enter_interpolator = 0x7f010021;

  public static int dialog_exit_interpolator = 0x7f010022;

  public static int dialog_window_enter_bottom = 0x7f010023;

  public static int dialog_window_exit_bottom = 0x7f010024;

  public static int vigour_menu_window_enter_2236 = 0x7f01006e;

  public static int vigour_menu_window_exit_2236 = 0x7f01006f;

  private R$anim() {}
}
