/*
 * Holds an api type, a timeout, a positional data array and either a result callback or an event
 * callback. Each callback method forwards to the wrapped callback and does nothing when that
 * callback is absent. The cancel flag is only recorded here, and getData reads typed values out of
 * the data array.
 */
package com.vivo.aisdk.base.request;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.IEventCallback;
import com.vivo.aisdk.model.ApiStat;

public class Request implements AISdkCallback, IEventCallback {

    protected int mApiType;

    protected long mTimeout;

    protected Object[] mData;

    protected AISdkCallback mCallback;

    protected IEventCallback mEventCallback;

    protected String requestId;

    public ApiStat getApiStat() {
        return mApiStat;
    }

    protected ApiStat mApiStat;

    public boolean isCancel() {
        return mIsCancel;
    }

    protected boolean mIsCancel;


    protected long mReadTimeout;
    protected long mWriteTimeout;


    /**
     * With this constructor the api type is -1.
     */
    public Request(AISdkCallback<?> callback, long timeout, Object... data) {
        this(-1, callback, timeout, data);
    }


    /**
     * Sets only the result callback; mEventCallback stays null, so event forwarding does nothing.
     */
    public Request(int apiType, AISdkCallback<?> callback, long timeout, Object... data) {
        this.mApiType = apiType;
        this.mData = data;
        this.mCallback = callback;
        this.mTimeout = timeout;
    }


    /**
     * Sets only the event callback; mCallback stays null, so onError and onSuccess do nothing.
     */
    public Request(int apiType, IEventCallback<?, ?> eventCallback, long timeout, Object... data) {
        this.mApiType = apiType;
        this.mData = data;
        this.mEventCallback = eventCallback;
        this.mTimeout = timeout;
    }


    /**
     * Returns null for a null class, an index at or past the end of the array, a null item or a
     * type mismatch. isAssignableFrom also accepts subclasses. For example, with data ("a", 5),
     * getData(1, Integer.class) gives 5 and getData(1, String.class) gives null.
     */
    public <T> T getData(int index, Class<T> clazz) {
        if (clazz == null) return null;
        if (mData == null || mData.length <= index) return null;
        Object item = mData[index];
        if (item != null && clazz.isAssignableFrom(item.getClass())) {
            return (T) item;
        }
        return null;
    }


    public Object[] getData() {
        return mData;
    }


    public AISdkCallback getCallback() {
        return mCallback;
    }


    public IEventCallback getEventCallback() {
        return mEventCallback;
    }

    public int getApiType() {
        return mApiType;
    }

    /**
     * Only records the flag; nothing is notified, and callbacks still forward afterwards.
     */
    public void setCancel() {
        this.mIsCancel = true;
    }

    public long getTimeout() {
        return mTimeout;
    }

    public void timeout(long timeout) {
        this.mTimeout = timeout;
    }

    /**
     * Forwards through getCallback, so a subclass that overrides getCallback changes the target.
     */
    @Override
    public void onError(int errCode, String message) {
        if (getCallback() == null) return;
        getCallback().onError(errCode, message);
    }

    @Override
    public void onSuccess(Object data) {
        if (getCallback() == null) return;
        getCallback().onSuccess(data);
    }

    /**
     * Event methods forward through getEventCallback in the same way, and do nothing when it
     * returns null.
     */
    @Override
    public void onEvent(String wsEvent, String bzCode, String recordId, Object o) {
        if (getEventCallback() != null) {
            getEventCallback().onEvent(wsEvent, bzCode, recordId, o);
        }
    }

    @Override
    public void onClosed(Object o) {
        if (getEventCallback() != null) {
            getEventCallback().onClosed(o);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, Object o, Object o2) {
        if (getEventCallback() != null) {
            getEventCallback().onFailure(errorCode, errorMessage, o, o2);
        }
    }

    @Override
    public void onOpen(Object o, Object o2) {
        if (getEventCallback() != null) {
            getEventCallback().onOpen(o, o2);
        }
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setApiStat(ApiStat apiStat) {
        this.mApiStat = apiStat;
    }
}
