/*
 * Calls named JavaScript functions in an app WebView by loading a "javascript:" URL, and reads the
 * display density level from secure settings. Each notify method fixes the function name and
 * forwards its argument to invokeJs.
 */
package com.vivo.findphone.baselibrary.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.ic.webkit.WebView;

import logging.Logger;

public abstract class CalreVia {
    public static void notifyAuthorization(WebView webView, String str) {
        invokeJs(webView, "authorizationNotify", str);
    }

    public static void notifyAuthorizationDialogShown(WebView webView, String str) {
        invokeJs(webView, "authorizationDialogShowNotify", str);
    }

    public static void notifyBack(WebView webView) {
        // An empty argument produces the call "backNotify()" with no parameters.
        invokeJs(webView, "backNotify", "");
    }

    public static void notifyContacts(WebView webView, String str) {
        invokeJs(webView, "contactsNotify", str);
    }

    /**
     * Returns 2 when the setting is missing or reading it throws.
     */
    public static int getDisplayDensityLevel(Context context) {
        int i = 2;
        try {
            i = Settings.Secure.getInt(context.getContentResolver(), "vivo_settings_density_index", 2);
        } catch (Exception e) {
            Logger.logError("CalreVia", e.getMessage());
        }
        Logger.logInfo("CalreVia", "display level: " + i);
        return i;
    }

    public static void invokeJs(WebView webView, String str, String str2) {
        // The argument is inserted into the script verbatim, so callers must pass a valid
        // JavaScript expression such as a number, a quoted string or JSON. Null is rejected but an
        // empty string is allowed.
        if (webView != null && !TextUtils.isEmpty(str) && str2 != null) {
            webView.loadUrl("javascript:" + str + "(" + str2 + ")");
            Logger.logInfo("CalreVia", "invoke h5 " + str + " method");
            return;
        }
        Logger.logWarn("CalreVia", "webview or methodName or methodParameterData has null");
    }

    public static void notifyLocation(WebView webView, String str) {
        invokeJs(webView, "locationNotify", str);
    }

    public static void notifyNavigation(WebView webView, String str) {
        invokeJs(webView, "navigationNotify", str);
    }

    public static void notifyOpen(WebView webView) {
        // Passes the number 1 as the argument, giving the call "openNotify(1)".
        invokeJs(webView, "openNotify", "1");
    }

    public static void notifyShareLocationOperation(WebView webView, String str) {
        invokeJs(webView, "shareLocationOperationNotify", str);
    }

    public static void notifySwitchDevice(WebView webView, String str) {
        invokeJs(webView, "switchDeviceNotify", str);
    }
}
