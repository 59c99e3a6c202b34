// Stands in for the vendor common library's NetUtils: whether the phone has a network, read from
// the platform ConnectivityManager.
package com.vivo.ic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    /** True when no network is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isConnectNull(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
