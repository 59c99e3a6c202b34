/*
 * Holds dimension resource IDs as non-final static ints in a class that the private constructor
 * keeps from being instantiated, so each value is read from the field at run time.
 * VCustomRoundRectLayout resolves the corner radius entries with
 * Resources.getDimensionPixelOffset, which yields whole pixels. It stores the result in
 * currentRadius and pushes it to VBlurUtils, and getBlurParams later turns it into CornerRadii.
 */
package com.torviria.widget.sheet;

public final class R$dimen {
    /**
     * This entry and the next use names outside the torviria_sheet prefix, yet they are resolved
     * in the same way as the rest.
     */
    public static int design_bottom_sheet_peek_height_min = 2131099824;
    public static int mtrl_min_touch_target_size = 2131100366;
    public static int torviria_sheet_button_center_des_margin_top_rom16_0 = 2131101070;
    public static int torviria_sheet_button_center_des_rom15_0 = 2131101071;
    public static int torviria_sheet_button_center_title_margin_start_rom15_0 = 2131101072;
    public static int torviria_sheet_button_center_title_rom15_0 = 2131101073;
    public static int torviria_sheet_button_close_margin_start_rom15_0 = 2131101074;
    public static int torviria_sheet_button_height_rom16_0 = 2131101075;
    public static int torviria_sheet_button_maxwidth_rom14_0 = 2131101076;
    public static int torviria_sheet_button_top_rom14_0 = 2131101077;
    public static int torviria_sheet_center_close_icon_left_rom16_0 = 2131101078;
    public static int torviria_sheet_center_icon_left_rom16_0 = 2131101079;
    /**
     * updateCornerRadius picks leve0 in two cases. The first is on the path where
     * RomVersionChecker.isSupported is false, the merged ROM version is at least 14 but below 15,
     * the layout follows the system radius and the system fillet level is 0. The second is when
     * isSupported is true but neither isVosAbove6 nor isVos6 holds.
     */
    public static int torviria_sheet_corner_radius_leve0 = 2131101080;
    public static int torviria_sheet_corner_radius_leve0_fos15_0 = 2131101081;
    /**
     * leve1 is the starting radius on the pre-15 path and the value kept when not following the
     * system or below 14. It is also the result for fillet levels other than 0, 2 and 3, for
     * example 1 or 5, and for the isVos6 branch.
     */
    public static int torviria_sheet_corner_radius_leve1 = 2131101082;
    public static int torviria_sheet_corner_radius_leve1_fos15_0 = 2131101083;
    /**
     * leve2 and leve3 are chosen only for fillet levels 2 and 3, on the pre-15 path and only while
     * followSystemRadius is true.
     */
    public static int torviria_sheet_corner_radius_leve2 = 2131101084;
    public static int torviria_sheet_corner_radius_leve3 = 2131101085;
    public static int torviria_sheet_handle_bar_height_rom14_0 = 2131101086;
    public static int torviria_sheet_handle_bar_margin_rom14_0 = 2131101087;
    public static int torviria_sheet_handle_bar_width_rom14_0 = 2131101088;
    public static int torviria_sheet_hotspot_height_rom14_0 = 2131101089;
    public static int torviria_sheet_hotspot_width_rom14_0 = 2131101090;
    public static int torviria_sheet_image_height_rom14_0 = 2131101091;
    public static int torviria_sheet_image_width_rom14_0 = 2131101092;
    public static int torviria_sheet_margin_top_rom14_0 = 2131101093;
    public static int torviria_sheet_max_width_fos14_0 = 2131101094;
    public static int torviria_sheet_max_width_fos15_0 = 2131101095;
    public static int torviria_sheet_max_width_oversea_vos = 2131101096;
    public static int torviria_sheet_max_width_pad_fos15_0 = 2131101097;
    public static int torviria_sheet_max_width_pad_rom14_0 = 2131101098;
    public static int torviria_sheet_max_width_pad_vos = 2131101099;
    public static int torviria_sheet_max_width_rom14_0 = 2131101100;
    public static int torviria_sheet_max_width_rom16_0 = 2131101101;
    public static int torviria_sheet_max_width_vos = 2131101102;
    public static int torviria_sheet_min_height_rom14_0 = 2131101103;
    public static int torviria_sheet_title_des_margin_top_rom16_0 = 2131101104;
    public static int torviria_sheet_title_des_top_rom16_0 = 2131101105;
    public static int torviria_sheet_title_height_rom14_0 = 2131101106;
    public static int torviria_sheet_title_imagebutton_start_rom14_0 = 2131101107;
    public static int torviria_sheet_title_margin_12_rom14_0 = 2131101108;
    public static int torviria_sheet_title_margin_13_rom14_0 = 2131101109;
    public static int torviria_sheet_title_margin_17_rom14_0 = 2131101110;
    public static int torviria_sheet_title_margin_3_rom14_0 = 2131101111;
    public static int torviria_sheet_title_margin_4_rom14_0 = 2131101112;
    public static int torviria_sheet_title_margin_5_rom14_0 = 2131101113;
    public static int torviria_sheet_title_margin_63_rom14_0 = 2131101114;
    public static int torviria_sheet_title_margin_6_rom14_0 = 2131101115;
    public static int torviria_sheet_title_margin_8_rom14_0 = 2131101116;
    public static int torviria_sheet_title_margin_end_rom14_0 = 2131101117;
    public static int torviria_sheet_title_margin_start_rom14_0 = 2131101118;
    public static int torviria_sheet_title_margin_top_rom14_0 = 2131101119;
    private R$dimen() {
    }
}
