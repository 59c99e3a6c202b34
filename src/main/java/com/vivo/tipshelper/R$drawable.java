/*
 * Holds integer IDs for drawable resources, named for dialog and feedback backgrounds, icons, the
 * feedback cursor, network-exception visuals and title back buttons. A drawable is produced only
 * when an ID is passed to a resource lookup. The fields are static and not final.
 */
package com.vivo.tipshelper;

public final class R$drawable {
  public static int dialog_bg = 0x7f0702a0;

  public static int feedback_button_bg = 0x7f0702a1;

  public static int feedback_dialog_bg = 0x7f0702a2;

  public static int feedback_icon = 0x7f0702a3;

  public static int feedback_input_line = 0x7f0702a4;

  public static int feedback_item_bg = 0x7f0702a5;

  public static int ic_delete_item = 0x7f0702ce;

  public static int ic_feedback_cursor = 0x7f0702cf;

  public static int online_customer_service_icon = 0x7f07030e;

  public static int tips_sdk_bg_network_exception_tv = 0x7f0703b9;

  public static int tips_sdk_bg_network_exception_tv_os = 0x7f0703ba;

  public static int tips_sdk_common_title_back_selector = 0x7f0703bb;

  public static int tips_sdk_feedback_input_bg = 0x7f0703bc;

  public static int tips_sdk_feedback_input_warn_bg = 0x7f0703bd;

  public static int tips_sdk_icon_net_no_connect = 0x7f0703be;

  public static int tips_sdk_icon_network_exception_os = 0x7f0703bf;

  public static int tips_sdk_icon_no_content = 0x7f0703c0;

  public static int tips_sdk_shape_button_bg = 0x7f0703c1;

  public static int tips_sdk_tips_common_back = 0x7f0703c2;

  /**
   * The four title-back drawables come as normal and pressed pairs in a light form and a
   * light_white form, and each one is its own ID.
   */
  public static int vigour_btn_title_back_normal_light = 0x7f0703fb;

  public static int vigour_btn_title_back_normal_light_pressed = 0x7f0703fc;

  public static int vigour_btn_title_back_normal_light_white = 0x7f0703fd;

  public static int vigour_btn_title_back_normal_light_white_pressed = 0x7f0703fe;

  /**
   * The private constructor prevents instances.
   */
  private R$drawable() {}
}
