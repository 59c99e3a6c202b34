/*
 * Holds integer resource identifiers for three colors as static fields in a class that cannot be
 * instantiated.
 */
package com.torviria.vbaseres;

/**
 * color资源类
 */
public final class R$color {
    private R$color() {
    }

    public static int torviria_g2_color_rom16_0 = 0x7f0502f8;

    public static int torviria_g5_color_rom16_0 = 0x7f0502f9;

    public static int torviria_g6_color_rom16_0 = 0x7f0502fa;
}
