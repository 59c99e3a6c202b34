/*
 * Holds a single string resource id as a static field.
 */
package com.vivo.privacycompliance;

/**
 * privacycompliace R.string
 */
public final class R$string {
    private R$string() {
    }

    public static int origin_privacy_dialog_radio_button_name_rom13_5 = 0x7f0f0216;
}
