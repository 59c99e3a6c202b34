/*
 * Holds public static int fields of fixed numeric identifiers, one per name used by the
 * location-sharing screens, all read by name from other code.
 */
package com.vivo.findphone.sharelocation;

public final class R$id {
    public static int fp_bottom_placeHolder = 2131231034;
    public static int fp_check_remember_location = 2131231035;
    public static int fp_family_info_container = 2131231042;
    public static int fp_family_list_container = 2131231043;
    public static int fp_family_share_title = 2131231044;
    public static int fp_my_location_container = 2131231068;
    public static int fp_receive_other_share_container = 2131231071;
    public static int fp_receive_other_share_container_layout = 2131231072;
    public static int fp_set_current_device = 2131231073;
    public static int fp_share_always = 2131231074;
    public static int fp_share_location_container = 2131231077;
    public static int fp_share_location_container_layout = 2131231078;
    public static int fp_share_location_family_list = 2131231079;
    public static int fp_share_one_day = 2131231082;
    public static int fp_share_one_hour = 2131231083;

    /**
     * The private constructor stops the holder class from being instantiated; only its static
     * fields are used.
     */
    private R$id() {
    }
}
