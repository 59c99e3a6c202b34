/*
 * Holds ids of integer resources; each field is the id to pass to a resource lookup, not the
 * integer value itself.
 */
package com.vivo.findphone.baselibrary;

public final class R$integer {
    public static int co_down_duration = 2131296261;
    public static int co_list_selector_FadeOutTime = 2131296262;
    public static int co_selector_animator_duration = 2131296263;
    public static int co_up_duration = 2131296264;
    public static int list_selector_FadeOutTime = 2131296270;

    private R$integer() {}
}
