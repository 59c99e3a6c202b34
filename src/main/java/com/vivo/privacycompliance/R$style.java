/*
 * Exposes style resource ids as int fields, covering button styles plus dialog and view styles in
 * Domestic and Overseas variants. The private constructor blocks outside instantiation, and the
 * fields are not final, so they can be reassigned.
 */
package com.vivo.privacycompliance;

/**
 * privacycompliace R.style
 */
public final class R$style {
    private R$style() {
    }

    public static int PrivacyButton = 0x7f100198;
    public static int PrivacyButton_Negative = 0x7f100199;
    public static int PrivacyButton_Negative_Vos7_0 = 0x7f10019a;
    public static int PrivacyButton_Positive_Vos7_0 = 0x7f10019b;
    public static int VCheckBoxTextAppearance = 0x7f100338;
    public static int VPrivacyComplianceDialog = 0x7f100342;
    public static int VPrivacyComplianceDialog_Domestic_Rom13_5 = 0x7f100343;
    public static int VPrivacyComplianceDialog_Overseas_Vos7_0 = 0x7f100344;
    public static int VPrivacyComplianceViewDomestic = 0x7f100345;
    public static int VPrivacyComplianceViewOverseas = 0x7f100346;
}
