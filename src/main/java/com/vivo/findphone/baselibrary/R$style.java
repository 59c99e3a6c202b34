/*
 * Holds two style resource ids, passed where Android expects a style or theme.
 */
package com.vivo.findphone.baselibrary;

public final class R$style {
    public static int Theme_findphone = 2131755701;
    public static int translucent = 2131756307;

    private R$style() {}
}
