/*
 * Holds color resource IDs for the sheet as public static int fields in a class whose private
 * constructor keeps it from being instantiated. The fields are not final, so Java does not inline
 * them as constants into code that reads them. VCustomRoundRectLayout.setViewDefaultColor resolves
 * torviria_sheet_layout_card_color_rom14_0 or torviria_sheet_layout_color_rom14_0 through
 * Resources.getColor to fill its background.
 */
package com.torviria.widget.sheet;

public final class R$color {
    public static int torviria_pad_sheet_close_icon_color_rom15_0 = 2131034878;
    public static int torviria_sheet_close_icon_color_rom14_0 = 2131034915;
    public static int torviria_sheet_close_icon_color_rom15_0 = 2131034916;
    public static int torviria_sheet_divider_color_rom15_0 = 2131034917;
    public static int torviria_sheet_handle_bar_color_rom14_0 = 2131034918;
    public static int torviria_sheet_handle_bar_color_rom15_0 = 2131034919;
    public static int torviria_sheet_layout_card_color_rom14_0 = 2131034920;
    public static int torviria_sheet_layout_color_rom14_0 = 2131034921;
    public static int torviria_sheet_shadow_color_rom14_0 = 2131034922;
    public static int torviria_sheet_text_center_title_color_rom14_0 = 2131034923;
    public static int torviria_sheet_text_description_color_rom14_0 = 2131034924;
    public static int torviria_sheet_text_description_color_rom15_0 = 2131034925;
    public static int torviria_sheet_text_description_talkback_color_rom15_0 = 2131034926;
    public static int torviria_sheet_text_title_color_rom14_0 = 2131034927;
    public static int torviria_sheet_text_title_color_rom15_0 = 2131034928;
    public static int torviria_sheet_text_title_color_rom16_0 = 2131034929;
    private R$color() {
    }
}
