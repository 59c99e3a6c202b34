/*
 * Holds the id of one plurals resource, resolved together with a quantity.
 */
package com.vivo.findphone.baselibrary;

public final class R$plurals {
    public static int fp_phone_security_guide_emergency_contact_guide_detail = 2131558400;

    private R$plurals() {}
}
