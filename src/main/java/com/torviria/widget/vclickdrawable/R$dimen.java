/*
 * Integer resource identifiers for two dimension resources, a general radius and a separately
 * named one.
 */
package com.torviria.widget.vclickdrawable;

public final class R$dimen {
    private R$dimen() {
    }

    public static int torviria_vclickdrawable_bluetooth_radius = 2131101130;
    public static int torviria_vclickdrawable_radius = 2131101131;
}
