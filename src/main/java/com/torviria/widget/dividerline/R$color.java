/*
 * Color resource ids for the divider's default color, chosen by VDivider.applyDefaultStyle
 * according to platform family and ROM version.
 */
package com.torviria.widget.dividerline;

/** @noinspection all*/
public final class R$color {

    private R$color() {
    }

    public static int torviria_divider_default_rom13_0 = 0x7F0502F3;
    public static int torviria_divider_default_rom15_0 = 0x7F0502F4;
    public static int torviria_divider_default_vos5_0 = 0x7F0502F5;
    public static int torviria_divider_default_vos6_0 = 0x7F0502F6;
}
