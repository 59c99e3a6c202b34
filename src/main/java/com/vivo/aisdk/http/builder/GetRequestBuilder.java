/*
 * Builds a GET request with an optional tag, optional signed headers, and the params appended to
 * the URL as key=value pairs joined by &.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.http.support.HttpsUtils;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.Request;

public class GetRequestBuilder extends BaseRequestBuilder< GetRequestBuilder> {
    @Override
    public Request doBuildRequest() {
        Request.Builder builder = new Request.Builder();
        if (mTag != null) {
            builder.tag(mTag);
        }
        // Creates a header map if there is none, so cloudSignature always receives a map; the null
        // body argument matches a GET request having no body.
        if (isCloudVerity) {
            if (mHeaders == null) {
                this.mHeaders = new HashMap<>();
            }
            HttpsUtils.cloudSignature("GET",mUrl,null,mHeaders);

        }

        if (mHeaders != null) {
            builder.headers(Headers.of(mHeaders));
        }
        StringBuilder url = new StringBuilder().append(mUrl);
        if (mParams != null && !mParams.isEmpty()) {
            url.append("?");
            for (String key : mParams.keySet()) {
                String value = mParams.get(key);
                url.append(key).append("=").append(value).append("&");
            }
            // 去掉末尾多余的 &
            url.deleteCharAt(url.length() - 1);
        }
        builder.url(url.toString());
        return builder.build();
    }
}
