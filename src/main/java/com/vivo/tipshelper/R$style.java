/*
 * Holds style resource IDs, and sharedailog_anim_style has a separate _2236 variant with its own
 * ID.
 */
package com.vivo.tipshelper;

public final class R$style {
  public static int MainStyle = 0x7f100127;

  public static int sharedailog_anim_style = 0x7f100510;

  public static int sharedailog_anim_style_2236 = 0x7f100511;

  public static int style_button_l = 0x7f100512;

  private R$style() {}
}
