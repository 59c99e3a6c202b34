/*
 * Holds layout resource IDs, each of which can be passed to an inflater or setContentView to build
 * a view tree.
 */
package com.vivo.tipshelper;

public final class R$layout {
  public static int activity_tips_jumper = 0x7f0b0023;

  public static int content_feedback_dialog = 0x7f0b002b;

  public static int content_input_layout = 0x7f0b002c;

  public static int feedback_item = 0x7f0b003f;

  public static int help_widget_loading_view = 0x7f0b0043;

  public static int help_widget_network_exception = 0x7f0b0044;

  private R$layout() {}
}
