/*
 * Builds a POST request whose body is a single string with a chosen media type. Content must be
 * set before building, and the media type falls back to plain text when none was given.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.http.support.HttpsUtils;
import com.vivo.aisdk.support.LogUtils;

import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Request;

public class PostStringRequestBuilder extends BaseRequestBuilder<PostStringRequestBuilder> {

    public PostStringRequestBuilder content(String content) {
        mContent = content;
        return this;
    }

    /**
     * Sets both the JSON media type and the content. A later mediaType call still overrides the
     * type.
     */
    public PostStringRequestBuilder jsonString(String content) {
        mMediaType = MEDIA_TYPE_JSON;
        mContent = content;
        return this;
    }

    public PostStringRequestBuilder mediaType(MediaType mediaType) {
        mMediaType = mediaType;
        return this;
    }

    @Override
    public Request doBuildRequest() {
        // Building without content fails with IllegalUseException instead of sending an empty
        // body.
        if (mContent == null) {
            throw new IllegalUseException("PostStringRequestBuilder content should not be null");
        }
        // The default is written back into the field, so later builds on this builder keep plain
        // text unless mediaType is called.
        if (mMediaType == null) {
            mMediaType = MEDIA_TYPE_PLAIN;
        }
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
        LogUtils.d("MediaType = " + mMediaType + ", mContent = " + mContent);
        RequestBody requestBody = RequestBody.create(mMediaType, mContent);
        return requestBuilder.url(mUrl).post(requestBody).build();
    }
}
