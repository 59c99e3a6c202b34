/*
 * Fluent builder that gathers the request settings and returns itself typed as T for chaining.
 * build checks that a callback is present, fills in the default timeout and the response handler,
 * and then delegates to the subclass through doBuildRequest.
 */
package com.vivo.aisdk.base.request;

import android.os.Handler;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkApiEventCallBack;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.exception.IllegalUseException;

import java.util.Map;

public abstract class ApiRequestBuilder<T extends ApiRequestBuilder, K extends ApiRequest> {

    protected Handler mResponseHandler;
    protected long mTimeout;
    protected AISdkApiCallback mCallback;
    protected AISdkApiEventCallBack mEventCallback;
    protected Map<String, String> mParams;
    protected Map<String, Object> mMultiParams;
    protected int mApiType;

    public int getApiType() {
        return mApiType;
    }

    /**
     * The unchecked cast assumes that T is the concrete builder subclass itself; each setter
     * relies on it.
     */
    public T apiType(int apiType) {
        this.mApiType = apiType;
        return (T)this;
    }

    public T params(Map<String, String> params) {
        this.mParams = params;
        return (T)this;
    }

    public T multiParams(Map<String, Object> params) {
        this.mMultiParams = params;
        return (T)this;
    }

    public T timeout(long timeout) {
        this.mTimeout = timeout;
        return (T)this;
    }

    public T callback(AISdkApiCallback callback) {
        this.mCallback = callback;
        return (T)this;
    }

    public T eventCallback(AISdkApiEventCallBack eventCallback) {
        this.mEventCallback = eventCallback;
        return (T)this;
    }

    public T responseHandler(Handler responseHandler) {
        this.mResponseHandler = responseHandler;
        return (T)this;
    }

    /**
     * Throws IllegalUseException when both callbacks are null. A timeout of zero or less is
     * replaced by getDefaultTimeout; for example, timeout(-5) becomes 10000. These defaults are
     * written back into the builder's fields, so any later build sees them.
     */
    public K build() {
        if (mCallback == null && mEventCallback == null) {
            throw new IllegalUseException("builder callback should not be null!");
        }
        if (mTimeout <= 0) {
            mTimeout = getDefaultTimeout();
        }
        if (mResponseHandler == null) {
            //如果handler为空，使用主线程
            mResponseHandler = SdkGlobalHolder.getInstance().getMainHandler();
        }
        return doBuildRequest();
    }

    /**
     * Subclasses construct the request from this builder, and the ApiRequest constructor copies
     * its fields.
     */
    public abstract K doBuildRequest();

    /**
     * Default timeout in milliseconds; subclasses can override it to change the fallback that
     * build uses.
     */
    public long getDefaultTimeout() {
        return 10000L;
    }

    public AISdkApiCallback getCallback() {
        return mCallback;
    }
}
