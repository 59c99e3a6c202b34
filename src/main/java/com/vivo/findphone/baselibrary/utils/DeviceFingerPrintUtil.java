/*
 * Gets a device fingerprint hash from a fingerprint SDK and caches it with its fetch time in
 * static fields. A cached value is returned only on the main thread, while the auth state is not
 * expired and the value is non-empty and under five minutes old. Otherwise it asks the provider
 * again. The support check is a full fetch, where a non-empty result means supported.
 */
package com.vivo.findphone.baselibrary.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.vivo.dfpsdk.utils.VDFPException;
import fingerprint.FingerprintSource;
import fingerprint.FingerprintSourceRegistry;
import fingerprint.HashSupplier;
import app.log.FindPhoneLog;

/**
 * 设备指纹获取工具类
 */
public abstract class DeviceFingerPrintUtil {
    private static final String TAG = "DeviceFingerPrintUtil";

    /**
     * Shared cache; an empty string means nothing has been fetched yet.
     */
    public static String deviceFingerPrint = "";
    public static long fingerPrintTime = 0L;
    /**
     * 5*60*1000 = 300,000 ms cache window.
     */
    public static long fingerPrintCacheMillis = 5 * 60 * 1000L;

    /**
     * 获取设备设备指纹接口, id
     */
    public static String getDeviceFingerPrint() {
        // Calls off the main thread always refetch. Math.abs makes a clock moved backwards also
        // count as elapsed time.
        if (Looper.getMainLooper() == Looper.myLooper() && !AuthState.isExpired()
                && !TextUtils.isEmpty(deviceFingerPrint)
                && Math.abs(System.currentTimeMillis() - fingerPrintTime) < fingerPrintCacheMillis) {
            FindPhoneLog.logInfo(TAG, "get device finger cache");
            return deviceFingerPrint;
        }
        try {
            HashSupplier deviceFinger = getFingerPrintProvider();
            // If the provider is null or getHash throws VDFPException, the previous cached value
            // and time are kept and returned.
            if (deviceFinger != null) {
                deviceFingerPrint = deviceFinger.getHash();
                fingerPrintTime = System.currentTimeMillis();
            }
            FindPhoneLog.logInfo(TAG, "get device finger suc? " + !TextUtils.isEmpty(deviceFingerPrint));
        } catch (VDFPException e) {
            FindPhoneLog.logError(TAG, e.getMessage());
            FindPhoneLog.logError(TAG, "get device finger error: " + e.toString());
        }
        return deviceFingerPrint;
    }

    /**
     * 获取设备指纹接口对象
     *
     * @return 指纹接口
     */
    public static FingerprintSource getFingerPrintProvider() {
        // Looks up a source from the registry on every call, passing the application and a fixed
        // credential string as-is.
        return FingerprintSourceRegistry.getInstance(
                AppUtils2.getInstance().getApplication(), "IBkgIP8PAAYAAAAAVFvi7LyuBYD8osmh3cK8YaQF7K0RNfY8AG_7Oj8JfJ2_srg_epidxMYTZIUwMi82jo8PszijHLxvTO_P7ULDpcDKTOSVYUc2XZBqQ3Ec919oaogT8Z5ETByvoU3HOVKdvREvtvb9jd4XJUeQsg1KWWSGY5gWyRMW8ndka_a1D3Ge3wqKY2HlAHZ7Dd5FbGxsUPCQecujF1nKu-CYgyQiCD4c5WOC3cF1oaBPWMI37NttX3jZmGcasvAhl-SZ_nXSYzC3W7wDp4kIysvVMAuNEBzamPRXcbMB0K0T-WI0-CwNAuaFjfqkpOHO2utaUiqdx9Ddb8_hO7xhLCE8i-mkjA==");
    }

    /**
     * 检查设备指纹接口能否正常使用
     *
     * @return true or false
     */
    public static boolean isDeviceFingerPrintSupported() {
        // May be served from the cache under the same conditions as getDeviceFingerPrint.
        String finger = getDeviceFingerPrint();
        boolean available = !TextUtils.isEmpty(finger);
        FindPhoneLog.logInfo(TAG, "is support device finger: " + available);
        return available;
    }
}
