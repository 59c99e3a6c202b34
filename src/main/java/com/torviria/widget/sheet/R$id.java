/*
 * Holds view ID resources as non-final static ints that code passes to findViewById to find views
 * inside inflated layouts; the private constructor prevents instances. Because each ID is looked
 * up at run time, findViewById returns null for a layout that lacks the view.
 */
package com.torviria.widget.sheet;

public final class R$id {
    /**
     * VHotspotButton.setupView looks this ID up in its inflated layout and then uses the result
     * directly, so that layout must contain an ImageView with it.
     */
    public static int button_icon = 2131230871;
    public static int container = 2131230920;
    public static int coordinator = 2131230937;
    public static int design_bottom_sheet = 2131230960;
    public static int divider = 2131230977;
    public static int drag_hot = 2131230989;
    public static int sheet_bar_icon = 2131231471;
    public static int sheet_btn = 2131231472;
    public static int sheet_dialog_bottom_button_container = 2131231473;
    public static int sheet_dialog_button_left = 2131231474;
    public static int sheet_dialog_button_right = 2131231475;
    public static int sheet_dialog_close_button = 2131231476;
    public static int sheet_dialog_main_button = 2131231477;
    public static int sheet_dialog_secondary_button = 2131231478;
    public static int sheet_dialog_sub_title = 2131231479;
    public static int sheet_dialog_title = 2131231480;
    public static int sheet_dialog_title_container = 2131231481;
    public static int sheet_dialog_title_description = 2131231482;
    public static int sheet_dialog_title_image = 2131231483;
    public static int subtitle_container = 2131231530;
    public static int title_container = 2131231585;
    public static int title_layout = 2131231587;
    public static int touch_outside = 2131231593;
    public static int vsheet_divider = 2131231681;
    private R$id() {
    }
}
