/*
 * Classifies the active network from ConnectivityManager's NetworkInfo into a numeric code or a
 * name. The boolean helpers both build on getConnectionType. Any failure reading the service is
 * treated as having no network.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.log.FindPhoneLog;

/**
 * 网络情况判断
 */
public abstract class NetUtils {

    /**
     * 获取网络连接类型
     *
     * @return 1：蜂窝网络；2：wifi网路；0：disconnected
     */
    public static int getConnectionType() {
        NetworkInfo info;
        // An exception here (for example, a null service) sets info to null, which maps to 0.
        try {
            Context context = AppUtils2.getInstance().getContext();
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = conn.getActiveNetworkInfo();
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("NetUtils", "getConnectionType error", e);
            info = null;
        }
        if (info == null) {
            return 0;
        } else if (info.getState() != NetworkInfo.State.CONNECTED) {
            return 0;
        }

        int netType = info.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return 2;
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // Connected types other than Wi-Fi and mobile are also reported as 2, so isWifiConnected
        // returns true for them.
        return 2;
    }

    /**
     * 获取连接的网络名字
     *
     * @param context 上下文
     * @return 获取的网络名 null:表示未连接网络
     */
    public static String getConnectionTypeName(Context context) {
        NetworkInfo info;
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = conn.getActiveNetworkInfo();
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("NetUtils", "getConnectionTypeName error", e);
            info = null;
        }
        if (info == null) {
            return null;
        } else if (info.getState() != NetworkInfo.State.CONNECTED) {
            return null;
        }

        int netType = info.getType();
        if (netType == ConnectivityManager.TYPE_WIFI) {
            return info.getTypeName();
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            // Joins extra info and subtype name with "_", for example "x_LTE". A null extra info
            // becomes the text "null".
            return info.getExtraInfo() + "_" + info.getSubtypeName();
        } else {
            // Unlike getConnectionType, other connected types return null here.
            return null;
        }
    }

    /**
     * 是否连接网络
     *
     * @return true表示没有网络，false表示有网络
     */
    public static boolean isDisconnected() {
        // True only for code 0, which covers no network, not connected, or a lookup failure.
        int i = getConnectionType();
        return i == 0;
    }

    /**
     * 是否是wifi连接
     *
     * @return true表示wifi连接，false表示流量连接
     */
    public static boolean isWifiConnected() {
        return getConnectionType() == 2;
    }
}
