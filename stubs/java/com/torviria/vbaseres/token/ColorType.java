// Stand-in for the widget library's color tokens (com.torviria.vbaseres.token.ColorType): the icon gray levels and their color resources.
package com.torviria.vbaseres.token;

import com.torviria.vbaseres.R$color;

public enum ColorType {
    ICON_G2(R$color.torviria_g2_color_rom16_0),
    ICON_G5(R$color.torviria_g5_color_rom16_0),
    ICON_G6(R$color.torviria_g6_color_rom16_0);

    private final int colorRes;

    ColorType(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
