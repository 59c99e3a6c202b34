// Stands in for the analytics SDK's DeviceIdUtils: the phone's IMEI and Android id, read from the
// platform; the SDK's placeholder IMEI when the phone gives none.
package com.vivo.analytics.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceIdUtils {
    private static final String DEFAULT_IMEI = "012345678987654";

    public static String getDefaultImei(boolean overseas) {
        return DEFAULT_IMEI;
    }

    @SuppressWarnings("deprecation")
    public static String getImei(Context context, boolean overseas) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return TextUtils.isEmpty(imei) ? getDefaultImei(overseas) : imei;
        } catch (Exception e) {
            return getDefaultImei(overseas);
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
