/*
 * Names six layout resources by int id; each name carries a suffix such as rom13, rom13_5 or
 * rom14, and none of the fields is final.
 */
package com.vivo.privacycompliance;

/**
 * privacycompliace R.layout
 */
public final class R$layout {
    private R$layout() {
    }

    public static int torviria_dialog_a_privacycompliance_rom13 = 0x7f0b0085;
    public static int torviria_dialog_a_privacycompliance_rom14 = 0x7f0b0086;
    public static int torviria_dialog_b_privacycompliance_rom14 = 0x7f0b0087;
    public static int torviria_dialog_privacy_retain_rom13_5 = 0x7f0b0092;
    public static int torviria_dialog_privacy_retain_rom14 = 0x7f0b0093;
    public static int torviria_layout_privacycompliance_rom14 = 0x7f0b00a0;
}
