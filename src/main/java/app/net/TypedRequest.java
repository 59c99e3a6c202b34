/*
 * Describes one HTTP call for TypedRequester with the same method, URL, parameter, header, token
 * and timeout settings as DataRequest, but with a TypedCallback and a ResponseParser that turns
 * the response into a BaseData for a class given at send time. Subclasses supply the POST body and
 * the parser; getUrl and getBody pass the stored url and params through NetworkConfig.toServerUrl
 * and SecurityEncryptUtil.toSecurityMapV2 on each read.
 */
package app.net;

import com.vivo.findphone.baselibrary.net.ResponseParser;
import com.vivo.findphone.baselibrary.utils.SecurityEncryptUtil;

import java.util.Map;

import okhttp3.RequestBody;

import network.config.NetworkConfig;

public abstract class TypedRequest {
    // 方法类型get或post
    public int method;
    // 连接超时时间
    public long connectTimeout = NetworkConfig.cacheTimeout;
    // 读取超时时间
    public long readTimeout = NetworkConfig.sessionTimeout;

    /**
     * Keys and values must be Strings, because the requester sets each entry as a header pair.
     */
    public Map headers;
    public String url;
    public Object body;
    /**
     * Sent under NetworkConfig.cookieHeader when non-empty, after the custom headers, so it
     * replaces a custom header of that name.
     */
    public String authToken;
    public boolean skipRetry = false;
    public TypedCallback callback;
    public ResponseParser parser;
    /**
     * Read at the start of the async callbacks; once true, the response is closed and no callback
     * runs.
     */
    public volatile boolean cancelled = false;
    /**
     * Only the synchronous path reads it, where false forces a client with
     * retryOnConnectionFailure off.
     */
    public boolean retryable = true;

    public void normalizeParams(Map params) {
        UrlHelper.addCommonParams(params);
    }

    public TypedRequest(int method, String url, Object params, TypedCallback callback, ResponseParser
            parser) {
        this.method = method;
        this.callback = callback;
        this.url = url;
        this.body = params;
        this.parser = parser;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public String getAuthToken() {
        return authToken;
    }

    public Map getHeaders() {
        return headers;
    }

    public int getMethod() {
        return method;
    }

    /**
     * 获取post body的内容格式
     */
    public abstract RequestBody getRequestBody();

    /**
     * Casts body to Map, so a body of any other type throws ClassCastException here.
     */
    public Object getBody() {
        return SecurityEncryptUtil.toSecurityMapV2((Map) body);
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * Returning null makes TypedRequester deliver null data even when the response has a body.
     */
    public abstract ResponseParser getParser();

    public String getUrl() {
        return NetworkConfig.toServerUrl(url);
    }

    public TypedCallback getCallback() {
        return callback;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public boolean isRetryable() {
        return retryable;
    }

}
