/*
 * Integer identifier for one XML resource; the class cannot be instantiated.
 */
package com.torviria.widget.scrollbar;

public final class R$xml {
    public static int resmap_isolate = 2131886081;

    private R$xml() {
    }
}
