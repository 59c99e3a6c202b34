/*
 * Holds int resource identifiers for colors, one public static field per name, behind a private
 * constructor. Names carry suffixes such as rom13_5, vos7_0 or os_6_0. Nothing here picks among
 * those variants; that choice is left to whatever code reads the fields. The fields are not final,
 * so a switch cannot use them as case labels.
 */
package com.vivo.privacycompliance;

/**
 * privacycompliace R.color
 */
public final class R$color {
    private R$color() {
    }

    public static int origin_privacy_dialog_app_name_color_rom13_5 = 0x7f0502a8;
    public static int origin_privacy_dialog_negative_button_color_rom13_5 = 0x7f0502a9;
    public static int origin_privacy_view_app_name_color_rom13_5 = 0x7f0502aa;
    public static int origin_privacy_view_app_slogan_color_rom13_5 = 0x7f0502ab;
    public static int origin_privacy_view_background_color_rom13_5 = 0x7f0502ac;
    public static int origin_privacy_view_checkbox_frame_color_os_6_0 = 0x7f0502ad;
    /**
     * This name also carries accessibilityhightext, but it is an ordinary int field read like the
     * others.
     */
    public static int origin_privacy_view_checkbox_hint_color_accessibilityhightext_vos_7_0 =
              0x7f0502ae;
    public static int origin_privacy_view_checkbox_hint_color_rom13_5 = 0x7f0502af;
    public static int origin_privacy_view_checkbox_hint_color_rom16_0 = 0x7f0502b0;
    public static int origin_privacy_view_negative_button_color_rom13_5 = 0x7f0502b1;
    public static int origin_privacy_view_positive_button_alpha_color_rom13_5 = 0x7f0502b2;
    public static int origin_privacy_view_positive_button_color_rom13_5 = 0x7f0502b3;
    public static int origin_privacy_view_state_color_rom13_5 = 0x7f0502b4;
    public static int origin_privacy_view_state_color_vos5_0 = 0x7f0502b5;
    public static int origin_privacy_view_state_color_vos6_0 = 0x7f0502b6;
    public static int origin_retain_dialog_func_desc_color_rom13_5 = 0x7f0502b7;
    public static int origin_retain_dialog_func_title_color_rom13_5 = 0x7f0502b8;
    public static int origin_retain_dialog_privacy_state_color_rom13_5 = 0x7f0502b9;
}
