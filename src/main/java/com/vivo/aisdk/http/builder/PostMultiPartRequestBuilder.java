/*
 * Builds a POST request whose body is a multipart form assembled from a map of named values, with
 * each value's Java type deciding how its part is encoded. The request also gets an optional tag
 * and headers. When cloud verification is on, a header map is created if absent and passed to the
 * signing helper before it becomes the request headers.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.http.support.HttpsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;

public class PostMultiPartRequestBuilder extends BaseRequestBuilder<PostMultiPartRequestBuilder> {
    /**
     * Keys become form field names. Values may be String, File, byte[] or String[]; a value of any
     * other type, including null, adds no part.
     */
    protected Map<String, Object> mMultiParams;

    public PostMultiPartRequestBuilder multiParams(Map<String, Object> params) {
        mMultiParams = params;
        return this;
    }

    @Override
    public Request doBuildRequest() {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        if (mMultiParams != null) {
            for (Map.Entry<String, Object> entry : mMultiParams.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    multipartBuilder.addFormDataPart(entry.getKey(), null,
                            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (String) value));
                } else if (value instanceof File) {
                    File file = (File) value;
                    multipartBuilder.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), file));
                } else if (value instanceof byte[]) {
                    // Raw bytes always get the fixed file name image.jpg, so several byte[]
                    // entries are told apart only by their keys.
                    multipartBuilder.addFormDataPart(entry.getKey(), "image.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), (byte[]) value));
                } else if (value instanceof String[]) {
                    // Each element becomes its own plain field under the same key. For example,
                    // ids mapped to {"a","b"} adds two parts named ids, and an empty array adds
                    // none.
                    String[] strArray = (String[]) value;
                    for (int i = 0; i < strArray.length; i++) {
                        multipartBuilder.addFormDataPart(entry.getKey(), strArray[i]);
                    }
                }
            }
        }
        MultipartBody multipartBody = multipartBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        if (mTag != null) {
            requestBuilder.tag(mTag);
        }
        // Signing runs before headers are applied, so anything the helper puts into mHeaders is
        // sent. The map is created first so the helper never receives null.
        if (isCloudVerity) {
            if (mHeaders == null) {
                mHeaders = new HashMap<>();
            }
            HttpsUtils.cloudSignature("POST", mUrl, null, mHeaders);
        }
        if (mHeaders != null) {
            requestBuilder.headers(Headers.of(mHeaders));
        }
        return requestBuilder.url(mUrl)
                .post(multipartBody)
                .build();
    }
}
