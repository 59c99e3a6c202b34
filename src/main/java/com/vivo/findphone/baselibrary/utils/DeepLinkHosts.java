package com.vivo.findphone.baselibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Hosts that the app's deep links use, and the query key of the device (its MAC) a link may name.
 */
public abstract class DeepLinkHosts {
    public static final String FID_PARAM = "fid";
    public static final String HOST_DL = "dl";
    public static final String HOST_MAIN_SCREEN = "findphone_main_screen";

    /**
     * A deep link is valid when it names one of the app's hosts and a path.
     */
    public static boolean isValidDeepLink(Uri uri) {
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        // The host is compared ignoring case. A link with a matching host but an empty path is
        // rejected.
        return (HOST_DL.equalsIgnoreCase(host) || HOST_MAIN_SCREEN.equalsIgnoreCase(host))
                && !TextUtils.isEmpty(uri.getPath());
    }
}
