/*
 * Builds a POST request with a URL-encoded form body from the inherited parameter map. It applies
 * the same tag, cloud-signing and header steps as the other POST builders.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.http.support.HttpsUtils;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

public class PostParamsRequestBuilder extends BaseRequestBuilder<PostParamsRequestBuilder> {
    @Override
    public Request doBuildRequest() {
        Request.Builder requestBuilder = new Request.Builder();
        if (mTag != null) {
            requestBuilder.tag(mTag);
        }
        if (isCloudVerity) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            HttpsUtils.cloudSignature("POST", mUrl, null, mHeaders);
        }
        if (mHeaders != null) {
            requestBuilder.headers(Headers.of(mHeaders));
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (mParams != null && !mParams.isEmpty()) {
            for (String key : mParams.keySet()) {
                // Entries with a null key or a null value are skipped. An absent or empty map
                // still yields a request, with an empty form body.
                if (key != null && mParams.get(key) != null) {
                    formBuilder.add(key, mParams.get(key));
                }
            }
        }
        FormBody values = formBuilder.build();
        return requestBuilder.url(mUrl).post(values).build();
    }
}
