/*
 * Integer resource identifiers for two attributes; the private constructor blocks instantiation.
 */
package com.torviria.widget.scrollbar;

public final class R$attr {
    public static int vIntentStyle = 2130904538;
    public static int vIsGridIndent = 2130904548;

    private R$attr() {
    }
}
