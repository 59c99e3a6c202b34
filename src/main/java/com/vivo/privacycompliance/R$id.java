/*
 * Gives view identifiers as int fields, one per name, with a private constructor. Each field is a
 * distinct value, so finding a view with one id never returns the view tagged with another. The
 * fields are not final, so they cannot be switch case labels.
 */
package com.vivo.privacycompliance;

/**
 * privacycompliace R.id
 */
public final class R$id {
    private R$id() {
    }

    public static int accessibility_app_content = 0x7f080018;
    /**
     * Most app fields come in pairs, plain and with a Center suffix, such as appIcon and
     * appIconCenter. The two members of a pair are separate ids.
     */
    public static int appCenter = 0x7f08005b;
    public static int appContent = 0x7f08005c;
    public static int appCustomContent = 0x7f08005d;
    public static int appCustomContentCenter = 0x7f08005e;
    public static int appIcon = 0x7f08005f;
    public static int appIconCenter = 0x7f080060;
    public static int appImag = 0x7f080061;
    public static int appImagCenter = 0x7f080062;
    public static int appName = 0x7f080063;
    public static int appNameCenter = 0x7f080064;
    public static int appSlogan = 0x7f080065;
    public static int appSloganCenter = 0x7f080066;
    /**
     * base_fun_ and full_fun_ each have button, container, desc and title ids, for four apiece.
     */
    public static int base_fun_button = 0x7f080079;
    public static int base_fun_container = 0x7f08007a;
    public static int base_fun_desc = 0x7f08007b;
    public static int base_fun_title = 0x7f08007c;
    public static int bottom_space_navigationbar = 0x7f080090;
    public static int buttonArea = 0x7f080095;
    public static int checkboxArea = 0x7f0800ad;
    public static int empty_barrier = 0x7f08011d;
    public static int full_fun_button = 0x7f080185;
    public static int full_fun_container = 0x7f080186;
    public static int full_fun_desc = 0x7f080187;
    public static int full_fun_title = 0x7f080188;
    public static int negativeButton = 0x7f08022d;
    public static int operationArea = 0x7f080248;
    public static int positiveButton = 0x7f080298;
    public static int privacyContent = 0x7f0802a0;
    /**
     * privacyState, privacyStateContent and privacy_state are three different ids despite their
     * close names.
     */
    public static int privacyState = 0x7f0802a1;
    public static int privacyStateContent = 0x7f0802a2;
    public static int privacy_compliance_content = 0x7f0802a3;
    public static int privacy_compliance_root = 0x7f0802a4;
    public static int privacy_state = 0x7f0802af;
    public static int retain_dialog_title = 0x7f0802c0;
    public static int scrollerContent = 0x7f0802d9;
}
