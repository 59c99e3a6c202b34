/*
 * Holds this library's drawable resource ids, which code passes to an Android drawable lookup that
 * resolves them for the current configuration. The fields are static ints that are not final, so
 * each read happens at run time and none can be used as a switch case label.
 */
package com.vivo.findphone.baselibrary;

public final class R$drawable {
    /**
     * Entries are sorted by name, and their ids rise in the same order, from bbk_background at
     * 2131165839 to webview_progressbar at 2131166305.
     */
    public static int bbk_background = 2131165839;
    public static int blue = 2131165840;
    public static int btn_next = 2131165845;
    public static int common_preference_background_color = 2131165850;
    public static int findphone_edit_text_bg = 2131165862;
    public static int findphone_edit_text_cursor = 2131165863;
    public static int findphone_notification_bindemail = 2131165864;
    public static int findphone_notification_bindemail_above8 = 2131165865;
    public static int fp_common_questions_describe = 2131165866;
    public static int fp_common_questions_pic = 2131165867;
    public static int fp_dialog_security_chip_icon = 2131165868;
    public static int fp_dialog_system_encrypt_icon = 2131165869;
    public static int fp_drawable_main_guide_layout = 2131165870;
    public static int fp_drawable_white = 2131165871;
    public static int fp_drawable_white_pressed = 2131165872;
    public static int fp_family_help_authorization_icon = 2131165873;
    public static int fp_family_help_icon = 2131165874;
    public static int fp_fap_background = 2131165875;
    public static int fp_find_device_authorization_icon = 2131165876;
    public static int fp_find_device_icon = 2131165877;
    public static int fp_findphone_icon = 2131165878;
    public static int fp_findphone_icon_notification = 2131165879;
    public static int fp_findphone_transparent_icon = 2131165880;
    public static int fp_guide_after_loss_describe = 2131165881;
    public static int fp_guide_after_loss_pic = 2131165882;
    public static int fp_guide_before_loss_describe = 2131165883;
    public static int fp_guide_before_loss_pic = 2131165884;
    public static int fp_item_bg = 2131165885;
    public static int fp_land_title_pillar = 2131165886;
    public static int fp_list_next = 2131165887;
    public static int fp_more_setting = 2131165888;
    public static int fp_phone_security_guide_describe = 2131165889;
    public static int fp_phone_security_guide_pic = 2131165890;
    public static int fp_privacy_surety_bg = 2131165891;
    public static int fp_security_chip_icon = 2131165892;
    public static int fp_settings_icon = 2131165893;
    public static int fp_share_location_authorization_icon = 2131165894;
    public static int fp_share_location_icon = 2131165895;
    public static int fp_short_cut = 2131165896;
    public static int fp_system_encry_icon = 2131165897;
    public static int fp_title_back_black_night = 2131165898;
    /**
     * Ids are not consecutive: green is 2131165899 but icp_arrow is 2131165913, and
     * open_right_now_bg (2131165967) jumps to phone_security_guide_card_bg (2131166126). So code
     * must never compute an id by adding an offset to a neighbour.
     */
    public static int green = 2131165899;
    public static int icp_arrow = 2131165913;
    public static int iphone_ring = 2131165916;
    public static int login_btn_disable = 2131165917;
    public static int login_btn_normal = 2131165918;
    public static int login_btn_pressed = 2131165919;
    public static int noti_icon = 2131165950;
    public static int noti_icon_above8 = 2131165951;
    public static int notification_black = 2131165959;
    public static int notification_white = 2131165964;
    public static int open_right_now_bg = 2131165967;
    public static int phone_security_guide_card_bg = 2131166126;
    public static int phone_security_guide_main_bg = 2131166127;
    public static int preference_background_color_blue = 2131166128;
    /**
     * This off/on pair differs by 4 (2131166162 and 2131166166), so paired names do not mean
     * adjacent ids.
     */
    public static int vigour_btn_check_off_normal_light = 2131166162;
    public static int vigour_btn_check_on_normal_light = 2131166166;
    public static int vivo_activity_background_color = 2131166232;
    public static int webview_progressbar = 2131166305;

    private R$drawable() {}
}
