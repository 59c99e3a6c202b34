/*
 * Attribute array and indexes that the VDivider constructor reads; each index constant gives an
 * attribute's position in the VDivider array.
 */
package com.torviria.widget.dividerline;

/** @noinspection all*/
public final class R$styleable {

    private R$styleable() {
    }

    public static int[] VDivider = {16842948, 0x7F0301FE, 0x7F030200};
    public static int VDivider_android_orientation = 0;
    public static int VDivider_dividerColor = 1;
    public static int VDivider_dividerHeight = 2;
}
