/*
 * Holds drawable resource IDs as non-final static ints; the private constructor prevents
 * instances, so the class only carries these values, each resolved at run time through Resources.
 */
package com.torviria.widget.sheet;

public final class R$drawable {
    public static int torviria_sheet_bg_rom14_0 = 2131165975;
    public static int torviria_sheet_exit_fos14_0 = 2131165976;
    public static int torviria_sheet_exit_fos15_0 = 2131165977;
    public static int torviria_sheet_exit_no_color_rom14_0 = 2131165978;
    public static int torviria_sheet_exit_rom14_0 = 2131165979;
    public static int torviria_sheet_exit_rom15_0 = 2131165980;
    public static int torviria_sheet_handle_bar_fos15_0 = 2131165981;
    public static int torviria_sheet_handle_bar_rom14_0 = 2131165982;
    private R$drawable() {
    }
}
