/*
 * Holds layout resource IDs as non-final static ints for LayoutInflater; the private constructor
 * prevents instances. Inflating with a root, as VHotspotButton does, attaches the layout's
 * top-level views to that root as its children.
 */
package com.torviria.widget.sheet;

/**
 * Layout resource IDs. VHotspotButton inflates torviria_sheet_hotspot_button_rom14_0 into itself,
 * and that layout must contain a view with the button_icon ID.
 */
public final class R$layout {
    public static int torviria_sheet_bottom_button_rom16_0 = 2131427491;
    public static int torviria_sheet_container_rom14_0 = 2131427492;
    public static int torviria_sheet_dialog_container_rom14_0 = 2131427493;
    public static int torviria_sheet_handle_bar_rom14_0 = 2131427494;
    public static int torviria_sheet_hotspot_button_rom14_0 = 2131427495;
    public static int torviria_sheet_subtitle_container_rom14_0 = 2131427496;
    public static int torviria_sheet_title_center_description_rom14_0 = 2131427497;
    public static int torviria_sheet_title_center_rom14_0 = 2131427498;
    public static int torviria_sheet_title_image_left_fos15_0 = 2131427499;
    public static int torviria_sheet_title_image_left_rom14_0 = 2131427500;
    public static int torviria_sheet_title_left_fos14_0 = 2131427501;
    public static int torviria_sheet_title_left_fos15_0 = 2131427502;
    public static int torviria_sheet_title_left_rom14_0 = 2131427503;
    private R$layout() {
    }
}
