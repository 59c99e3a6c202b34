/*
 * Holds integer IDs for dimension resources, named for dialog, title view, feedback item and
 * loading text sizes, gaps, margins and corners. An ID here is not a size. It becomes one only
 * when passed to a Resources lookup such as getDimensionPixelSize, which scales the stored value
 * for the display density. The fields are static and non-final, so they cannot be used as
 * compile-time constants.
 */
package com.vivo.tipshelper;

public final class R$dimen {
  public static int tips_sdk_author_homepage_top_pic_height = 0x7f060771;

  public static int tips_sdk_common_title_button_margin = 0x7f060772;

  public static int tips_sdk_common_title_status_bar_height = 0x7f060773;

  public static int tips_sdk_common_title_title_height = 0x7f060774;

  public static int tips_sdk_dialog_continue_btn_bg_corner = 0x7f060775;

  public static int tips_sdk_dialog_continue_btn_size = 0x7f060776;

  public static int tips_sdk_dialog_continue_height = 0x7f060777;

  public static int tips_sdk_dialog_edge_gap = 0x7f060778;

  public static int tips_sdk_dialog_features_height = 0x7f060779;

  public static int tips_sdk_dialog_height = 0x7f06077a;

  /**
   * Text-size entries such as this one are resolved the same way as the others, so the ID by
   * itself carries no unit or scale.
   */
  public static int tips_sdk_dialog_item_content_text_size = 0x7f06077b;

  public static int tips_sdk_dialog_item_gap_know_more = 0x7f06077c;

  public static int tips_sdk_dialog_item_gap_size = 0x7f06077d;

  public static int tips_sdk_dialog_item_gap_title = 0x7f06077e;

  public static int tips_sdk_dialog_item_height = 0x7f06077f;

  public static int tips_sdk_dialog_item_icon_height = 0x7f060780;

  public static int tips_sdk_dialog_item_icon_width = 0x7f060781;

  public static int tips_sdk_dialog_item_title_text_size = 0x7f060782;

  public static int tips_sdk_dialog_know_more_drawable_padding = 0x7f060783;

  public static int tips_sdk_dialog_know_more_margin_bottom = 0x7f060784;

  public static int tips_sdk_dialog_know_more_margin_top = 0x7f060785;

  public static int tips_sdk_dialog_know_more_size = 0x7f060786;

  public static int tips_sdk_dialog_title_margin_top = 0x7f060787;

  public static int tips_sdk_dialog_title_text_size = 0x7f060788;

  /**
   * Corner, gap and margin entries are separate IDs even where they look related, so changing one
   * resource leaves the others untouched.
   */
  public static int tips_sdk_dialog_top_corner = 0x7f060789;

  public static int tips_sdk_feedback_item_margin = 0x7f06078a;

  public static int tips_sdk_horizontal_edge = 0x7f06078b;

  public static int tips_sdk_item_gap_start = 0x7f06078c;

  public static int tips_sdk_item_gap_title_content = 0x7f06078d;

  public static int tips_sdk_on_loading_textsize = 0x7f06078e;

  public static int tips_sdk_title_button_padding = 0x7f06078f;

  public static int tips_sdk_title_view_divider_height = 0x7f060790;

  public static int tips_sdk_title_view_height = 0x7f060791;

  public static int tips_sdk_title_view_left_iv_height = 0x7f060792;

  public static int tips_sdk_title_view_left_iv_width = 0x7f060793;

  public static int tips_sdk_title_view_left_margin_start = 0x7f060794;

  public static int tips_sdk_title_view_title_margin_start = 0x7f060795;

  public static int tips_sdk_title_view_title_text_size = 0x7f060796;

  /**
   * The private constructor keeps this a holder of static fields only.
   */
  private R$dimen() {}
}
