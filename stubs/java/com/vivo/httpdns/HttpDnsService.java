// Stands in for the http dns SDK (com.vivo.httpdns), which asks a dns server over http. Plain
// stand-in: it knows no addresses, so the callers fall back to the system resolver.
package com.vivo.httpdns;

import android.content.Context;

public class HttpDnsService {
    private static ConfigOptions sOptions;

    public static void init(Context context) {
        init(context, new ConfigOptions.Builder().build());
    }

    public static void init(Context context, ConfigOptions options) {
        sOptions = options;
    }

    public static void updateConfigOptions(ConfigOptions options) {
        sOptions = options;
    }

    public static String[] getIpsByHostSync(String host) {
        return new String[0];
    }
}
