// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the signing of
// cloud requests and the host check of its https connections. The signature is an HMAC-SHA256,
// keyed with the app key, over the method, the url and a timestamp, put into the headers.
package com.vivo.aisdk.http.support;

import android.util.Base64;

import com.vivo.aisdk.SdkGlobalHolder;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HttpsUtils {
    public static void cloudSignature(String method, String url, String body, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        String appId = SdkGlobalHolder.getInstance().getAppId();
        String appKey = SdkGlobalHolder.getInstance().getAppKey();
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put("X-AI-APP-ID", appId == null ? "" : appId);
        headers.put("X-AI-TIMESTAMP", timestamp);
        if (appKey == null || appKey.isEmpty()) {
            return;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String content = method + "\n" + url + "\n" + timestamp + (body == null ? "" : "\n" + body);
            headers.put("X-AI-SIGNATURE", Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
        } catch (Exception e) {
            headers.remove("X-AI-SIGNATURE");
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
