/*
 * Holds integer identifiers for colour resources named for the scroll thumb, the fast-scroll thumb
 * and the popup text, one field per suffixed variant. The fields are static but not final, and the
 * private constructor keeps the class from being instantiated.
 */
package com.torviria.widget.scrollbar;

public final class R$color {
    public static int torviria_vscrollbar_fastThumbDrawable_color_rom13_5 = 2131035081;
    public static int torviria_vscrollbar_fastThumbDrawable_color_vos6_0 = 2131035082;
    public static int torviria_vscrollbar_popupView_text_color_rom13_5 = 2131035083;
    public static int torviria_vscrollbar_popupView_text_color_special_rom14_0 = 2131035084;
    public static int torviria_vscrollbar_popupView_text_color_vos6_0 = 2131035085;
    public static int torviria_vscrollbar_thumbDrawable_color_rom13_5 = 2131035086;
    public static int torviria_vscrollbar_thumbDrawable_color_rom16_0 = 2131035087;
    public static int torviria_vscrollbar_thumbDrawable_color_vos6_0 = 2131035088;

    private R$color() {
    }
}
