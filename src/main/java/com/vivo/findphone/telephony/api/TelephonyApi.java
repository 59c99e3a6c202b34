package com.vivo.findphone.telephony.api;

import android.content.Context;

/**
 * Multi-SIM telephony calls that the platform hides: subscription of a slot, SIM presence and the
 * mobile data switch.
 */
public interface TelephonyApi {

    /**
     * sub is a slot index, and the result is that slot's subscription id.
     */
    long getSubIdBySlot(Context context, int sub);

    boolean isMultiSimEnabled();

    boolean isDataEnabled(Context context);

    boolean hasSim(int subscription);

    void setDataEnabled(Context context, boolean enabled);
}
