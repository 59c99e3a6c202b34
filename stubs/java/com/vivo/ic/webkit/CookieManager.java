// Stands in for the vendor web kit's CookieManager: hands on to android.webkit.CookieManager.
package com.vivo.ic.webkit;

import android.webkit.ValueCallback;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        android.webkit.CookieManager.getInstance().removeSessionCookies(callback);
    }
}
