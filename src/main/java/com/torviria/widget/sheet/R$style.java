/*
 * Holds style resource IDs as non-final static ints; the private constructor prevents instances.
 */
package com.torviria.widget.sheet;

public final class R$style {
    public static int BottomSheetDialog = 2131755292;
    public static int BottomSheetDialogFloating = 2131755293;
    public static int VSheetButton = 2131755848;
    private R$style() {
    }
}
