/*
 * Holds string resource IDs as non-final static ints, resolved at run time through Resources; the
 * private constructor keeps the class from being instantiated.
 */
package com.torviria.widget.sheet;

public final class R$string {
    public static int torviria_sheet_behaviors_rom14_0 = 2131690020;
    public static int torviria_sheet_collapse_state_rom14_0 = 2131690021;
    public static int torviria_sheet_drag_view_roledescription_rom14_0 = 2131690022;
    public static int torviria_sheet_expand_state_rom14_0 = 2131690023;
    public static int torviria_sheet_half_expand_state_rom14_0 = 2131690024;
    public static int torviria_sheet_state_change_to_collapse_rom14_0 = 2131690025;
    public static int torviria_sheet_state_change_to_expan_rom14_0 = 2131690026;
    public static int torviria_sheet_state_change_to_half_expan_rom14_0 = 2131690027;
    private R$string() {
    }
}
