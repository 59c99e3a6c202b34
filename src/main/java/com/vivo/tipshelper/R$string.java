/*
 * Holds integer IDs for string resources, named for accessibility labels, feedback choices, dialog
 * buttons, network and server error messages, and loading text. Text is produced only when an ID
 * is passed to a resource lookup, which picks the string for the current locale. The fields are
 * static and not final, so they are not compile-time constants. The counted accessibility text
 * sits in the plurals class, not here.
 */
package com.vivo.tipshelper;

public final class R$string {
  /**
   * The six font_family entries differ only by their numeric suffix, and each is a distinct string
   * ID.
   */
  public static int font_family_30 = 0x7f0f007e;

  public static int font_family_35 = 0x7f0f007f;

  public static int font_family_40 = 0x7f0f0080;

  public static int font_family_45 = 0x7f0f0081;

  public static int font_family_50 = 0x7f0f0082;

  public static int font_family_60 = 0x7f0f0083;

  public static int tips_sdk_accessible_back = 0x7f0f0264;

  public static int tips_sdk_accessible_button = 0x7f0f0265;

  public static int tips_sdk_accessible_checked = 0x7f0f0266;

  public static int tips_sdk_accessible_click_online_service = 0x7f0f0267;

  public static int tips_sdk_accessible_empty = 0x7f0f0268;

  /**
   * tips_sdk_accessible_max_count is a plain string ID, separate from the quantity-based
   * tips_sdk_accessible_count in the plurals class.
   */
  public static int tips_sdk_accessible_max_count = 0x7f0f0269;

  public static int tips_sdk_accessible_uncheck = 0x7f0f026a;

  public static int tips_sdk_alums_save_path = 0x7f0f026b;

  public static int tips_sdk_cancel = 0x7f0f026c;

  public static int tips_sdk_clear = 0x7f0f026d;

  public static int tips_sdk_click_to_experience = 0x7f0f026e;

  public static int tips_sdk_click_to_install_experience = 0x7f0f026f;

  public static int tips_sdk_commit = 0x7f0f0270;

  public static int tips_sdk_dialog_continue = 0x7f0f0271;

  public static int tips_sdk_error_net = 0x7f0f0272;

  public static int tips_sdk_features = 0x7f0f0273;

  public static int tips_sdk_feedback_commit_toast = 0x7f0f0274;

  public static int tips_sdk_feedback_dialog_title = 0x7f0f0275;

  public static int tips_sdk_feedback_input_hint = 0x7f0f0276;

  /**
   * Feedback types 1 to 5 each have a label ID followed by a matching _commit ID, so every type
   * has two entries.
   */
  public static int tips_sdk_feedback_type_1 = 0x7f0f0277;

  public static int tips_sdk_feedback_type_1_commit = 0x7f0f0278;

  public static int tips_sdk_feedback_type_2 = 0x7f0f0279;

  public static int tips_sdk_feedback_type_2_commit = 0x7f0f027a;

  public static int tips_sdk_feedback_type_3 = 0x7f0f027b;

  public static int tips_sdk_feedback_type_3_commit = 0x7f0f027c;

  public static int tips_sdk_feedback_type_4 = 0x7f0f027d;

  public static int tips_sdk_feedback_type_4_commit = 0x7f0f027e;

  public static int tips_sdk_feedback_type_5 = 0x7f0f027f;

  public static int tips_sdk_feedback_type_5_commit = 0x7f0f0280;

  public static int tips_sdk_install_tip = 0x7f0f0281;

  public static int tips_sdk_jump_error_toast = 0x7f0f0282;

  public static int tips_sdk_net_no_connect = 0x7f0f0283;

  public static int tips_sdk_network_exception_refresh = 0x7f0f0284;

  public static int tips_sdk_network_exception_set = 0x7f0f0285;

  public static int tips_sdk_network_exception_tips = 0x7f0f0286;

  public static int tips_sdk_new_features = 0x7f0f0287;

  public static int tips_sdk_new_function = 0x7f0f0288;

  public static int tips_sdk_on_loading_ellipsize = 0x7f0f0289;

  public static int tips_sdk_online_customer_service = 0x7f0f028a;

  public static int tips_sdk_server_exception = 0x7f0f028b;

  public static int tips_sdk_server_exception_tip = 0x7f0f028c;

  public static int tips_sdk_set_net = 0x7f0f028d;

  public static int want_know_more = 0x7f0f037c;

  /**
   * The private constructor prevents instances.
   */
  private R$string() {}
}
