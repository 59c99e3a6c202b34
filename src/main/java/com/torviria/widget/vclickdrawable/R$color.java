/*
 * Integer resource identifiers for the library's colour resources: backgrounds, card backgrounds
 * and item highlights. The names mark light or dark and platform-specific variants. The class
 * cannot be instantiated, and callers refer to each entry by its name exactly as written.
 */
package com.torviria.widget.vclickdrawable;

public final class R$color {
    private R$color() {
    }

    public static int torviria_vclickdrawable_background_rom13_5 = 2131034957;
    public static int torviria_vclickdrawable_background_rom15_0 = 2131034958;
    public static int torviria_vclickdrawable_background_vos5 = 2131034959;
    public static int torviria_vclickdrawable_background_vos6 = 2131034960;
    public static int torviria_vclickdrawable_card_bg_default_dark_rom15_0 = 2131034961;
    public static int torviria_vclickdrawable_card_bg_default_light_rom15_0 = 2131034962;
    public static int originui_vclickdrawable_card_bg_gray_140_190_dark_rom15_0 = 2131034963;
    public static int originui_vclickdrawable_card_bg_gray_140_190_light_rom15_0 = 2131034964;
    public static int originui_vclickdrawable_card_bg_gray_190_255_dark_rom15_0 = 2131034965;
    public static int originui_vclickdrawable_card_bg_gray_190_255_light_rom15_0 = 2131034966;
    public static int torviria_vclickdrawable_card_click_background = 2131034967;
    public static int torviria_vclickdrawable_card_click_background_global_theme = 2131034968;
    public static int torviria_vclickdrawable_card_default_background = 2131034969;
    public static int torviria_vclickdrawable_item_high_light_background_rom13_5 = 2131034970;
    public static int torviria_vclickdrawable_item_high_light_background_rom15_0 = 2131034971;
}
