/*
 * Integer identifiers for two style resources named for scrollbar indent; not instantiable.
 */
package com.torviria.widget.scrollbar;

public final class R$style {
    public static int Torviria_VScrollbar_Indent = 2131755350;
    public static int Torviria_VScrollbar_VGridView_Indent = 2131755351;

    private R$style() {
    }
}
