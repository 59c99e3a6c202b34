/*
 * Holds static int identifiers named after share-location layouts, read by name elsewhere.
 */
package com.vivo.findphone.sharelocation;

public final class R$layout {
    public static int activity_share_location = 2131427362;
    public static int dialog_set_share_time = 2131427389;
    public static int share_location_family_info_item = 2131427530;

    private R$layout() {
    }
}
