/*
 * Holds this library's animation resource ids as static ints that are not final. The private
 * constructor keeps the class from being instantiated.
 */
package com.vivo.findphone.baselibrary;

public final class R$anim {
    public static int bbkcloud_vigour_accelerate_decelerate_interpolator = 2130771980;
    public static int bbkcloud_vigour_activity_open_enter = 2130771981;
    public static int bbkcloud_vigour_activity_open_exit = 2130771982;
    public static int co_button_touch_down_interpolator = 2130771995;
    public static int co_button_touch_up_interpolator = 2130771996;

    private R$anim() {}
}
