/*
 * Describes one HTTP call for DataRequester: method, URL, parameters, headers, auth token,
 * timeouts, parser and callback. Subclasses supply the POST body and the parser. getUrl and
 * getBody pass the stored url and params through NetworkConfig.toServerUrl and
 * SecurityEncryptUtil.toSecurityMapV2 each time the requester reads them, while the fields keep
 * the caller's values. The volatile cancelled flag is read by the requester's async callbacks,
 * which drop the result once it is true.
 */
package app.net;

import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.SecurityEncryptUtil;

import java.util.Map;

import okhttp3.RequestBody;

import network.config.NetworkConfig;

public abstract class DataRequest {
    // 方法类型get或post
    public int method;
    // 连接超时时间
    public long connectTimeout = NetworkConfig.cacheTimeout;
    // 读取超时时间
    public long readTimeout = NetworkConfig.sessionTimeout;

    /**
     * Keys and values must be Strings, because the requester iterates the entries as String pairs
     * and sets each as a header.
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
    public DataCallback callback;
    public JsonParser2 parser;
    public volatile boolean cancelled = false;
    /**
     * Read only on the synchronous path, where false forces a dedicated client with
     * retryOnConnectionFailure turned off.
     */
    public boolean retryable = true;

    public void normalizeParams(Map params) {
        UrlHelper.addCommonParams(params);
    }

    public DataRequest(int method, String url, Object params, DataCallback callback) {
        this(method, url, params, callback, null);
    }

    public DataRequest(int method, String url, Object params, DataCallback callback, JsonParser2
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
     * The requester calls this instead of reading the parser field; returning null makes it
     * deliver the decrypted response string unparsed.
     */
    public abstract JsonParser2 getParser();

    public String getUrl() {
        return NetworkConfig.toServerUrl(url);
    }

    public DataCallback getCallback() {
        return callback;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    public boolean isRetryable() {
        return retryable;
    }

}
