// Stands in for the web view SDK's HtmlWebViewClient (com.vivo.ic.webview): a platform WebViewClient
// for its CommonWebView that scales the page text with the font size and, when the host says the
// user is logged in, hands the page the login fields it gives (openid, token, username, ufsid,
// imei) as cookies, with any further cookie text getValueForCookies makes of them.
package com.vivo.ic.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class HtmlWebViewClient extends android.webkit.WebViewClient {
    protected final Context context;
    protected final IBridge bridge;
    protected final CommonWebView webView;

    public HtmlWebViewClient(Context context, IBridge bridge, CommonWebView webView) {
        this.context = context;
        this.bridge = bridge;
        this.webView = webView;
    }

    /** Text follows the system font scale, up to maxScale. */
    public void setFontMultiple(boolean enabled, float fontScale, float maxScale) {
        if (enabled && webView != null) {
            webView.getSettings().setTextZoom(Math.round(100 * Math.min(fontScale, maxScale)));
        }
    }

    public boolean isLogin() {
        return false;
    }

    public String getOpenId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUfsid() {
        return null;
    }

    public String getImei() {
        return null;
    }

    /** Further cookie text ("a=1; b=2") made from the login fields; null for none. */
    public String getValueForCookies(HashMap params) {
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!isLogin()) {
            return;
        }
        HashMap<String, String> fields = new HashMap<>();
        fields.put("openid", getOpenId());
        fields.put("token", getToken());
        fields.put("username", getUserName());
        fields.put("ufsid", getUfsid());
        fields.put("imei", getImei());
        CookieManager cookies = CookieManager.getInstance();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (!TextUtils.isEmpty(field.getValue())) {
                cookies.setCookie(url, field.getKey() + "=" + field.getValue());
            }
        }
        String extra = getValueForCookies(fields);
        if (!TextUtils.isEmpty(extra)) {
            for (String cookie : extra.split(";")) {
                if (!cookie.trim().isEmpty()) {
                    cookies.setCookie(url, cookie.trim());
                }
            }
        }
    }
}
