/*
 * Holds named integer IDs, one per field, all in the 0x7f07xxxx range, which Android resource
 * calls such as Context.getDrawable or View.setBackgroundResource take in place of a name. The
 * class has no methods and cannot be instantiated, so callers read the static fields directly and
 * there is no call order to follow. Values rise strictly from the first field to the last, in the
 * same order as the alphabetical field names, so no two fields here share a value. The fields are
 * public and not final, which makes them shared mutable state that each reader sees at run time
 * rather than compile-time constants.
 */
package com.vivo.vivoblurview;

/**
 * Final and holding only static members, so nothing extends it and all access goes through the
 * class name, as in R$drawable.notification_bg.
 */
public final class R$drawable {
	/**
	 * With the constructor private and no factory method, no code outside the class can create an
	 * instance, and nothing inside the class creates one either.
	 */
	private R$drawable() {
	}

	/**
	 * Because these fields are static but not final, Java does not treat them as constant
	 * expressions. They cannot serve as case labels in a switch statement, and a comparison such
	 * as id == R$drawable.abc_ab_share_pack_mtrl_alpha reads the field each time instead of having
	 * 0x7f07023e folded in at compile time.
	 */
	public static int abc_ab_share_pack_mtrl_alpha = 0x7f07023e;
	public static int abc_action_bar_item_background_material = 0x7f07023f;
	public static int abc_btn_borderless_material = 0x7f070240;
	public static int abc_btn_check_material = 0x7f070241;
	public static int abc_btn_check_material_anim = 0x7f070242;
	/**
	 * The _000 and _015 entries are separate names with separate values, 0x7f070243 and
	 * 0x7f070244. Nothing in this class links them as parts of one sequence, so code that wants
	 * both must reference both fields.
	 */
	public static int abc_btn_check_to_on_mtrl_000 = 0x7f070243;
	public static int abc_btn_check_to_on_mtrl_015 = 0x7f070244;
	public static int abc_btn_colored_material = 0x7f070245;
	public static int abc_btn_default_mtrl_shape = 0x7f070246;
	public static int abc_btn_radio_material = 0x7f070247;
	public static int abc_btn_radio_material_anim = 0x7f070248;
	public static int abc_btn_radio_to_on_mtrl_000 = 0x7f070249;
	public static int abc_btn_radio_to_on_mtrl_015 = 0x7f07024a;
	public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f07024b;
	public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f07024c;
	public static int abc_cab_background_internal_bg = 0x7f07024d;
	public static int abc_cab_background_top_material = 0x7f07024e;
	public static int abc_cab_background_top_mtrl_alpha = 0x7f07024f;
	public static int abc_control_background_material = 0x7f070250;
	public static int abc_dialog_material_background = 0x7f070251;
	public static int abc_edit_text_material = 0x7f070252;
	public static int abc_ic_ab_back_material = 0x7f070253;
	public static int abc_ic_arrow_drop_right_black_24dp = 0x7f070254;
	public static int abc_ic_clear_material = 0x7f070255;
	public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f070256;
	public static int abc_ic_go_search_api_material = 0x7f070257;
	public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070258;
	public static int abc_ic_menu_cut_mtrl_alpha = 0x7f070259;
	public static int abc_ic_menu_overflow_material = 0x7f07025a;
	public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07025b;
	public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f07025c;
	public static int abc_ic_menu_share_mtrl_alpha = 0x7f07025d;
	public static int abc_ic_search_api_material = 0x7f07025e;
	public static int abc_ic_voice_search_api_material = 0x7f07025f;
	public static int abc_item_background_holo_dark = 0x7f070260;
	public static int abc_item_background_holo_light = 0x7f070261;
	public static int abc_list_divider_material = 0x7f070262;
	public static int abc_list_divider_mtrl_alpha = 0x7f070263;
	public static int abc_list_focused_holo = 0x7f070264;
	public static int abc_list_longpressed_holo = 0x7f070265;
	public static int abc_list_pressed_holo_dark = 0x7f070266;
	public static int abc_list_pressed_holo_light = 0x7f070267;
	public static int abc_list_selector_background_transition_holo_dark = 0x7f070268;
	public static int abc_list_selector_background_transition_holo_light = 0x7f070269;
	public static int abc_list_selector_disabled_holo_dark = 0x7f07026a;
	public static int abc_list_selector_disabled_holo_light = 0x7f07026b;
	public static int abc_list_selector_holo_dark = 0x7f07026c;
	public static int abc_list_selector_holo_light = 0x7f07026d;
	public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f07026e;
	public static int abc_popup_background_mtrl_mult = 0x7f07026f;
	public static int abc_ratingbar_indicator_material = 0x7f070270;
	public static int abc_ratingbar_material = 0x7f070271;
	public static int abc_ratingbar_small_material = 0x7f070272;
	public static int abc_scrubber_control_off_mtrl_alpha = 0x7f070273;
	public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070274;
	public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070275;
	public static int abc_scrubber_primary_mtrl_alpha = 0x7f070276;
	public static int abc_scrubber_track_mtrl_alpha = 0x7f070277;
	public static int abc_seekbar_thumb_material = 0x7f070278;
	public static int abc_seekbar_tick_mark_material = 0x7f070279;
	public static int abc_seekbar_track_material = 0x7f07027a;
	public static int abc_spinner_mtrl_am_alpha = 0x7f07027b;
	public static int abc_spinner_textfield_background_material = 0x7f07027c;
	/**
	 * The values are not contiguous. The field above is 0x7f07027c and this one is 0x7f07027f, so
	 * 0x7f07027d and 0x7f07027e belong to no name in this class, and code cannot step from one
	 * entry to the next by adding 1 to an ID.
	 */
	public static int abc_switch_thumb_material = 0x7f07027f;
	public static int abc_switch_track_mtrl_alpha = 0x7f070280;
	public static int abc_tab_indicator_material = 0x7f070281;
	public static int abc_tab_indicator_mtrl_alpha = 0x7f070282;
	public static int abc_text_cursor_material = 0x7f070283;
	/**
	 * Another jump, from 0x7f070283 on the line above to 0x7f070287 here, leaves three values
	 * unnamed. Ordering by name still holds, so sorting these fields by value gives the same order
	 * as sorting them by name.
	 */
	public static int abc_textfield_activated_mtrl_alpha = 0x7f070287;
	public static int abc_textfield_default_mtrl_alpha = 0x7f070288;
	public static int abc_textfield_search_activated_mtrl_alpha = 0x7f070289;
	public static int abc_textfield_search_default_mtrl_alpha = 0x7f07028a;
	public static int abc_textfield_search_material = 0x7f07028b;
	public static int abc_vector_test = 0x7f07028c;
	public static int avd_hide_password = 0x7f07028d;
	public static int avd_show_password = 0x7f07028e;
	/**
	 * From avd_show_password at 0x7f07028e to this field at 0x7f070291, two more values are left
	 * without a name.
	 */
	public static int btn_checkbox_checked_mtrl = 0x7f070291;
	public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070292;
	public static int btn_checkbox_unchecked_mtrl = 0x7f070293;
	public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070294;
	public static int btn_radio_off_mtrl = 0x7f070296;
	public static int btn_radio_off_to_on_mtrl_animation = 0x7f070297;
	public static int btn_radio_on_mtrl = 0x7f070298;
	public static int btn_radio_on_to_off_mtrl_animation = 0x7f070299;
	public static int design_fab_background = 0x7f07029b;
	public static int design_ic_visibility = 0x7f07029c;
	public static int design_ic_visibility_off = 0x7f07029d;
	public static int design_password_eye = 0x7f07029e;
	public static int design_snackbar_background = 0x7f07029f;
	/**
	 * The step from 0x7f07029f to 0x7f0702cd is 0x2e, leaving 45 values unnamed. A range check
	 * such as id >= abc_ab_share_pack_mtrl_alpha && id <= vigour_switch_track_state_on_light_os2_0
	 * therefore also accepts many values that match no field here.
	 */
	public static int ic_clock_black_24dp = 0x7f0702cd;
	public static int ic_keyboard_black_24dp = 0x7f0702d0;
	public static int ic_mtrl_checked_circle = 0x7f0702d4;
	public static int ic_mtrl_chip_checked_black = 0x7f0702d5;
	public static int ic_mtrl_chip_checked_circle = 0x7f0702d6;
	public static int ic_mtrl_chip_close_circle = 0x7f0702d7;
	public static int icon_more = 0x7f0702d8;
	public static int indicator = 0x7f0702da;
	public static int indicator_center_text_button = 0x7f0702db;
	public static int material_cursor_drawable = 0x7f0702e8;
	public static int material_ic_calendar_black_24dp = 0x7f0702e9;
	public static int material_ic_clear_black_24dp = 0x7f0702ea;
	public static int material_ic_edit_black_24dp = 0x7f0702eb;
	public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f0702ec;
	public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f0702ed;
	public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0702ee;
	public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f0702ef;
	public static int material_ic_menu_arrow_down_black_24dp = 0x7f0702f0;
	public static int material_ic_menu_arrow_up_black_24dp = 0x7f0702f1;
	public static int moveboolbutton_on_off = 0x7f0702f2;
	public static int mtrl_dialog_background = 0x7f0702f3;
	public static int mtrl_dropdown_arrow = 0x7f0702f4;
	public static int mtrl_ic_arrow_drop_down = 0x7f0702f5;
	public static int mtrl_ic_arrow_drop_up = 0x7f0702f6;
	public static int mtrl_ic_cancel = 0x7f0702f7;
	public static int mtrl_ic_error = 0x7f0702f8;
	public static int mtrl_popupmenu_background = 0x7f0702fa;
	public static int mtrl_tabs_default_indicator = 0x7f0702fc;
	public static int navigation_empty_icon = 0x7f0702fd;
	public static int notification_action_background = 0x7f070300;
	public static int notification_bg = 0x7f070301;
	public static int notification_bg_low = 0x7f070302;
	public static int notification_bg_low_normal = 0x7f070303;
	public static int notification_bg_low_pressed = 0x7f070304;
	public static int notification_bg_normal = 0x7f070305;
	public static int notification_bg_normal_pressed = 0x7f070306;
	public static int notification_icon_background = 0x7f070308;
	public static int notification_template_icon_bg = 0x7f070309;
	public static int notification_template_icon_low_bg = 0x7f07030a;
	public static int notification_tile_bg = 0x7f07030b;
	public static int notify_panel_notification_icon_bg = 0x7f07030d;
	/**
	 * This is the largest jump in the class, from 0x7f07030d to 0x7f0703b2, a difference of 0xa5
	 * that leaves 164 values unnamed.
	 */
	public static int round_rect_background = 0x7f0703b2;
	public static int shape_round_corner = 0x7f0703b3;
	public static int shape_round_corner_disable = 0x7f0703b4;
	public static int tab_indicator = 0x7f0703b5;
	public static int tab_indicator_text_button = 0x7f0703b6;
	public static int test_custom_background = 0x7f0703b7;
	public static int tooltip_frame_dark = 0x7f0703c3;
	public static int tooltip_frame_light = 0x7f0703c4;
	/**
	 * In the vigour_btn_check names that start here, several entries have an _svgcolor twin, and
	 * each twin carries its own value. For the anim_off pair these are 0x7f0703cc and 0x7f0703cd,
	 * so picking the wrong one of two similar names silently yields a different ID rather than an
	 * error.
	 */
	public static int vigour_btn_check_all_none_picture_light = 0x7f0703c6;
	public static int vigour_btn_check_all_none_picture_light_anim_off = 0x7f0703c7;
	public static int vigour_btn_check_all_none_picture_light_anim_on = 0x7f0703c8;
	public static int vigour_btn_check_all_none_picture_off_normal_light = 0x7f0703c9;
	public static int vigour_btn_check_all_none_picture_on_normal_light = 0x7f0703ca;
	public static int vigour_btn_check_light = 0x7f0703cb;
	public static int vigour_btn_check_light_anim_off = 0x7f0703cc;
	public static int vigour_btn_check_light_anim_off_svgcolor = 0x7f0703cd;
	public static int vigour_btn_check_light_anim_on = 0x7f0703ce;
	public static int vigour_btn_check_light_anim_on_svgcolor = 0x7f0703cf;
	public static int vigour_btn_check_off_disable_light = 0x7f0703d0;
	public static int vigour_btn_check_off_disable_light_svgcolor = 0x7f0703d1;
	public static int vigour_btn_check_off_normal_light = 0x7f0703d2;
	public static int vigour_btn_check_off_normal_light_svgcolor = 0x7f0703d3;
	public static int vigour_btn_check_on_disable_light = 0x7f0703d4;
	public static int vigour_btn_check_on_disable_light_svgcolor = 0x7f0703d5;
	public static int vigour_btn_check_on_normal_light = 0x7f0703d6;
	public static int vigour_btn_check_on_normal_light_svgcolor = 0x7f0703d7;
	public static int vigour_btn_check_part_all_light = 0x7f0703d8;
	public static int vigour_btn_check_part_all_light_anim_off = 0x7f0703d9;
	public static int vigour_btn_check_part_all_light_anim_on = 0x7f0703da;
	public static int vigour_btn_check_part_all_off_disable_light = 0x7f0703db;
	public static int vigour_btn_check_part_all_off_normal_light = 0x7f0703dc;
	public static int vigour_btn_check_part_all_on_disable_light = 0x7f0703dd;
	public static int vigour_btn_check_part_all_on_normal_light = 0x7f0703de;
	public static int vigour_btn_check_part_all_picture_light = 0x7f0703df;
	public static int vigour_btn_check_part_all_picture_light_anim_off = 0x7f0703e0;
	public static int vigour_btn_check_part_all_picture_light_anim_on = 0x7f0703e1;
	public static int vigour_btn_check_part_all_picture_off_normal_light = 0x7f0703e2;
	public static int vigour_btn_check_part_all_picture_on_normal_light = 0x7f0703e3;
	public static int vigour_btn_check_part_none_light = 0x7f0703e4;
	public static int vigour_btn_check_part_none_light_anim_off = 0x7f0703e5;
	public static int vigour_btn_check_part_none_light_anim_on = 0x7f0703e6;
	public static int vigour_btn_check_part_none_off_normal_light = 0x7f0703e7;
	public static int vigour_btn_check_part_none_on_normal_light = 0x7f0703e8;
	public static int vigour_btn_check_part_none_picture_light = 0x7f0703e9;
	public static int vigour_btn_check_part_none_picture_light_anim_off = 0x7f0703ea;
	public static int vigour_btn_check_part_none_picture_light_anim_on = 0x7f0703eb;
	public static int vigour_btn_check_part_none_picture_off_normal_light = 0x7f0703ec;
	public static int vigour_btn_check_part_none_picture_on_normal_light = 0x7f0703ed;
	/**
	 * The radio names follow the check names' pattern of light, anim_off, anim_on, disable and
	 * normal with _svgcolor twins. They run from 0x7f0703ee to 0x7f0703fa, thirteen consecutive
	 * values with no gap.
	 */
	public static int vigour_btn_radio_light = 0x7f0703ee;
	public static int vigour_btn_radio_light_anim_off = 0x7f0703ef;
	public static int vigour_btn_radio_light_anim_off_svgcolor = 0x7f0703f0;
	public static int vigour_btn_radio_light_anim_on = 0x7f0703f1;
	public static int vigour_btn_radio_light_anim_on_svgcolor = 0x7f0703f2;
	public static int vigour_btn_radio_off_disable_light = 0x7f0703f3;
	public static int vigour_btn_radio_off_disable_light_svgcolor = 0x7f0703f4;
	public static int vigour_btn_radio_off_normal_light = 0x7f0703f5;
	public static int vigour_btn_radio_off_normal_light_svgcolor = 0x7f0703f6;
	public static int vigour_btn_radio_on_disable_light = 0x7f0703f7;
	public static int vigour_btn_radio_on_disable_light_svgcolor = 0x7f0703f8;
	public static int vigour_btn_radio_on_normal_light = 0x7f0703f9;
	public static int vigour_btn_radio_on_normal_light_svgcolor = 0x7f0703fa;
	/**
	 * After 0x7f0703fa on the line above, the next value is 0x7f07040b, which leaves 16 values
	 * unnamed. Field names are matched exactly as written, including the spelling ainm here, so
	 * any reference must use that spelling.
	 */
	public static int vigour_switch_state_check_ainm_os2_0 = 0x7f07040b;
	public static int vigour_switch_state_check_disable_os2_0 = 0x7f07040c;
	public static int vigour_switch_state_check_os2_0 = 0x7f07040d;
	public static int vigour_switch_state_uncheck_anim_os2_0 = 0x7f07040e;
	public static int vigour_switch_state_uncheck_disable_os2_0 = 0x7f07040f;
	public static int vigour_switch_state_uncheck_os2_0 = 0x7f070410;
	public static int vigour_switch_thumb_os2_0 = 0x7f070411;
	public static int vigour_switch_thumb_state_off_os2_0 = 0x7f070412;
	public static int vigour_switch_thumb_state_on_os2_0 = 0x7f070413;
	public static int vigour_switch_track_os2_0 = 0x7f070414;
	public static int vigour_switch_track_state_disable_light_os2_0 = 0x7f070415;
	public static int vigour_switch_track_state_off_light_os2_0 = 0x7f070416;
	/**
	 * This is the last and highest value, 0x7f070417, against 0x7f07023e for the first field. That
	 * is an inclusive span of 474 values covered by 204 fields, so 270 values inside the span,
	 * most of it, have no name in this class.
	 */
	public static int vigour_switch_track_state_on_light_os2_0 = 0x7f070417;
}
