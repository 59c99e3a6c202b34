/*
 * Holds the integer resource identifier for the library's click_color attribute; the private
 * constructor prevents instances.
 */
package com.torviria.widget.vclickdrawable;

public final class R$attr {
    private R$attr() {
    }

    public static int click_color = 2130903298;
}
