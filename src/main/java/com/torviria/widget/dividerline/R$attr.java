/*
 * Resource ids of the divider's two custom XML attributes, color and height.
 */
package com.torviria.widget.dividerline;

/** @noinspection all*/
public final class R$attr {

    private R$attr() {
    }

    public static int dividerColor = 0x7F0301FE;
    public static int dividerHeight = 0x7F030200;
}
