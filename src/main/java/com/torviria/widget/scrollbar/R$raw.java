/*
 * Integer identifier for one raw resource; the private constructor prevents instances.
 */
package com.torviria.widget.scrollbar;

public final class R$raw {
    public static int com_torviria_widget_scrollbar_keep = 2131623947;

    private R$raw() {
    }
}
