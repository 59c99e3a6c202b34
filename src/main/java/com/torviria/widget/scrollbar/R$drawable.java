/*
 * Integer identifiers for two drawable resources, a scrollbar handle and a fast-scroll thumb; not
 * instantiable.
 */
package com.torviria.widget.scrollbar;

public final class R$drawable {
    public static int torviria_scrollbar_handle_vertical_rom13_0 = 2131165973;
    public static int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 2131165974;

    private R$drawable() {
    }
}
