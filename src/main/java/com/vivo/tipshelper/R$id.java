/*
 * Holds integer view IDs used to find views in an inflated hierarchy, for example with
 * findViewById. The fields are static and non-final, so they cannot be used as switch case labels.
 */
package com.vivo.tipshelper;

public final class R$id {
  public static int author_homepage_fl_content_container = 0x7f080070;

  public static int checkbox = 0x7f0800ac;

  public static int commit = 0x7f0800c1;

  public static int content_input = 0x7f0800cd;

  public static int count_indicator = 0x7f0800db;

  public static int cover_empty_status_bar = 0x7f0800de;

  public static int cover_title_back = 0x7f0800df;

  public static int cover_title_view = 0x7f0800e0;

  public static int empty_status_bar = 0x7f08011e;

  public static int exception_view = 0x7f080123;

  public static int input = 0x7f0801b1;

  public static int issue_list = 0x7f0801b4;

  public static int iv_exception_icon = 0x7f0801c1;

  public static int ll_network_exception = 0x7f0801dc;

  public static int load_text = 0x7f0801dd;

  public static int loading_view = 0x7f0801e0;

  public static int network_exception_tv_refresh = 0x7f080230;

  public static int network_exception_tv_set = 0x7f080231;

  public static int progress = 0x7f0802b7;

  public static int sv_root = 0x7f08032e;

  public static int title_back = 0x7f080360;

  public static int tv_net_exception_tip = 0x7f080374;

  /**
   * wrap_content here is the name of a view ID. It is not the layout-params size constant that has
   * the same name.
   */
  public static int wrap_content = 0x7f0803cb;

  public static int wrap_web_title_view = 0x7f0803cd;

  /**
   * The private constructor prevents instances.
   */
  private R$id() {}
}
