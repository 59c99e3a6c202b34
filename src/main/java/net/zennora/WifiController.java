/*
 * Wraps WifiManager and ConnectivityManager to switch Wi-Fi on or off, read the current SSID and
 * signal level, and tell whether the active network is Wi-Fi. The WifiManager is fetched once in
 * the constructor from the given Context, while ConnectivityManager is looked up on every
 * connection check.
 */
package net.zennora;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.log.FindPhoneLog;

public class WifiController
{
    public Context context;

    public final WifiManager wifiManager;

    public WifiController(Context context)
    {
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void disableWifi()
    {
        // Switches off only when Wi-Fi is currently enabled, so calling this while it is already
        // off makes no system call.
        int state = wifiManager.isWifiEnabled() ?
                WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED;
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            wifiManager.setWifiEnabled(false);
        }
    }

    public String getSsid()
    {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            // Strips the double quotes the platform puts around SSIDs, so "HomeNet" in quotes
            // becomes HomeNet.
            return info.getSSID().replaceAll("\"", "");
        }
        return "";
    }

    public int getSignalLevel()
    {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            // Missing connection info reads as level 0, the same value as the weakest signal.
            return 0;
        }

        // Maps RSSI into 5 buckets, so level ranges from 0 to 4.
        int level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
        FindPhoneLog.logInfo("WifiMgr", "wifi strength: " + level);
        return level;
    }
    
    public boolean isWifiConnected()
    {
        NetworkInfo info = null;
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            // A failed lookup is logged and then treated as not connected, because info stays
            // null.
            FindPhoneLog.logErrorWithThrowable("WifiMgr", "isWifi error", e);
        }


        
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        return false;
    }
    
    public boolean isWifiEnabled()
    {
        return wifiManager.isWifiEnabled();
    }
    
    public void enableWifi()
    {
        int state = wifiManager.isWifiEnabled() ?
                WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED;
        // Mirrors disableWifi: turns Wi-Fi on only when it is currently off.
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            wifiManager.setWifiEnabled(true);
        }
    }
}
