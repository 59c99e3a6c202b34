/*
 * Resource ids for default divider thickness, read as whole pixels by VDivider.applyDefaultStyle
 * through getDimensionPixelSize. The default_height entries are chosen by platform family and ROM
 * version; on the non-vos branch the fold and pad entries replace them, with fold checked first.
 */
package com.torviria.widget.dividerline;

/** @noinspection all*/
public final class R$dimen {

    private R$dimen() {
    }

    public static int torviria_divider_default_height_rom13_0 = 0x7F06056E;
    public static int torviria_divider_default_height_rom15_0 = 0x7F06056F;
    public static int torviria_divider_default_height_vos5_0 = 0x7F060570;
    public static int torviria_divider_default_height_vos6_0 = 0x7F060571;
    public static int torviria_divider_default_height_vos7_0 = 0x7F060572;
    public static int torviria_vdividerline_height_fold_rom13_0 = 0x7F060611;
    public static int torviria_vdividerline_height_fold_rom15_0 = 0x7F060612;
    public static int torviria_vdividerline_height_pad_rom13_0 = 0x7F060613;
    public static int torviria_vdividerline_height_pad_rom15_0 = 0x7F060614;
}
