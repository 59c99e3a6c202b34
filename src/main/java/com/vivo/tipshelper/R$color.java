/*
 * Holds integer IDs for color resources, named by prefix for dialogs, feedback items, titles,
 * navigation bars and network-error tips. Code passes an ID to a resource lookup to get the actual
 * color or color state list. The fields are static but not final, so they are not compile-time
 * constants. That means they cannot be used as switch case labels, and every read goes through the
 * field.
 */
package com.vivo.tipshelper;

public final class R$color {
  public static int blue_color_selector = 0x7f05002a;

  public static int feedback_button_text = 0x7f05007f;

  public static int feedback_item_text = 0x7f050080;

  public static int selector_feedback_item_bg = 0x7f05045f;

  public static int tips_sdk_author_homepage_article_bgcolor = 0x7f050483;

  public static int tips_sdk_button_color = 0x7f050484;

  public static int tips_sdk_dialog_bg_color = 0x7f050485;

  public static int tips_sdk_dialog_continue_btn_bg_color = 0x7f050486;

  public static int tips_sdk_dialog_continue_btn_color = 0x7f050487;

  /**
   * Pressed-state colors have their own IDs next to the normal ones, such as the continue button's
   * color and pressed color, so each state is resolved separately.
   */
  public static int tips_sdk_dialog_continue_btn_pressed_bg_color = 0x7f050488;

  public static int tips_sdk_dialog_continue_btn_pressed_color = 0x7f050489;

  public static int tips_sdk_dialog_know_more_color = 0x7f05048a;

  public static int tips_sdk_dialog_know_more_pressed_color = 0x7f05048b;

  public static int tips_sdk_dialog_title_color = 0x7f05048c;

  public static int tips_sdk_divide_line_bg = 0x7f05048d;

  public static int tips_sdk_feedback_item_bg = 0x7f05048e;

  public static int tips_sdk_feedback_item_bg_pressed = 0x7f05048f;

  public static int tips_sdk_feedback_item_color = 0x7f050490;

  public static int tips_sdk_feedback_item_color_presss = 0x7f050491;

  public static int tips_sdk_item_content_color = 0x7f050492;

  public static int tips_sdk_item_title_color = 0x7f050493;

  public static int tips_sdk_load_more_color = 0x7f050494;

  public static int tips_sdk_more_title_color = 0x7f050495;

  /**
   * The _os variant is its own resource ID, separate from tips_sdk_more_title_color, and nothing
   * in this class chooses between the two.
   */
  public static int tips_sdk_more_title_color_os = 0x7f050496;

  public static int tips_sdk_navigationBar_bgcolor = 0x7f050497;

  public static int tips_sdk_net_exception_tip_color = 0x7f050498;

  public static int tips_sdk_night_mode_nav_color = 0x7f050499;

  public static int tips_sdk_pm_bgcolor = 0x7f05049a;

  public static int tips_sdk_primary_color = 0x7f05049b;

  public static int tips_sdk_tips_title_color = 0x7f05049c;

  public static int tips_sdk_title_bg = 0x7f05049d;

  public static int tips_sdk_white = 0x7f05049e;

  /**
   * The private constructor blocks instantiation, so access is only through the static fields.
   */
  private R$color() {}
}
