/*
 * Holds integer identifiers for dimension resources named for the fast scroller: minimum
 * touch-target sizes, popup view margin, minimum sizes, padding and text size, and the activated
 * thumb length. Several come in pairs that differ only by suffix, and each pair has its own
 * identifier.
 */
package com.torviria.widget.scrollbar;

public final class R$dimen {
    public static int vfastscroll_min_touch_target_scrollbar_size_rom13_5 = 2131101603;
    public static int vfastscroll_min_touch_target_scrollbar_size_vos7_0 = 2131101604;
    public static int vfastscroll_min_touch_target_size_rom13_5 = 2131101605;
    public static int vfastscroll_min_touch_target_size_vos7_0 = 2131101606;
    public static int vfastscroll_popupview_margin_end = 2131101607;
    public static int vfastscroll_popupview_minheight_size_rom13_5 = 2131101608;
    public static int vfastscroll_popupview_minheight_size_vos7_0 = 2131101609;
    public static int vfastscroll_popupview_minwidth_size = 2131101610;
    public static int vfastscroll_popupview_minwidth_size_vos7_0 = 2131101611;
    public static int vfastscroll_popupview_start_end_padding_rom13_5 = 2131101612;
    public static int vfastscroll_popupview_start_end_padding_vos7_0 = 2131101613;
    public static int vfastscroll_popupview_text_margin_right = 2131101614;
    public static int vfastscroll_popupview_text_size_rom13_5 = 2131101615;
    public static int vfastscroll_popupview_text_size_vos7_0 = 2131101616;
    public static int vfastscroll_thumbview_activated_length_rom13_5 = 2131101617;
    public static int vfastscroll_thumbview_activated_length_vos7_0 = 2131101618;

    /**
     * Private, so the class only serves as a holder of static fields.
     */
    private R$dimen() {
    }
}
