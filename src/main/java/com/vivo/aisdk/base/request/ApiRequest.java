/*
 * Base for SDK requests that run on one shared background HandlerThread. start() checks that the
 * request is still live, then queues an optional timeout message and a start message.
 * handleMessage sends these to the subclass hooks onTimeout and doWork, and turns any exception
 * into error 10000. Results go through the notify methods. These call the callback inline when the
 * response handler uses the request thread's looper, and otherwise post to it; either way they end
 * with notifyFinish. The mIsCancel and mHasFinish flags, checked through checkContinue, gate every
 * step.
 */
package com.vivo.aisdk.base.request;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkApiEventCallBack;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.response.ApiResultPayload;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.support.LogUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 所有请求的抽象父类，封装了部分代理逻辑如超时，状态机等
 */
public abstract class ApiRequest implements Handler.Callback {

    /**
     * Message codes for mRequestHandler; start sends MSG_TIMEOUT with a delay and MSG_START at
     * once.
     */
    protected static final int MSG_BASE = 0;
    protected static final int MSG_TIMEOUT = 1;
    protected static final int MSG_START = 2;

    public interface IRequestFinish {
        void onFinish(ApiRequest apiRequest);
    }


    /**
     * One thread is shared by every request instance, so the doWork and onTimeout calls of all
     * requests run one after another on it.
     */
    protected static final HandlerThread mRequestThread;

    static {
        mRequestThread = new HandlerThread("AISdk-RequestThread");
        mRequestThread.start();
    }

    /**
     * Each request has its own handler on the shared looper with itself as the callback. Because
     * of this, removeCallbacksAndMessages(null) in notifyFinish clears only this request's pending
     * messages.
     */
    protected Handler mRequestHandler;

    /**
     * Target of the result callbacks; the builder sets it to the SDK main handler when none is
     * given.
     */
    protected Handler mResponseHandler;

    /**
     * Timeout in milliseconds; start schedules MSG_TIMEOUT only when this is positive.
     */
    protected long mTimeout;

    protected AISdkApiCallback mCallback;

    protected AISdkApiEventCallBack mEventCallback;

    protected Map<String, String> mParams;

    protected Map<String, Object> mMultiParams;

    protected String mRequestId;

    protected int mApiType;

    /**
     * Volatile because it is read and written on both the request thread and the response thread.
     */
    protected volatile boolean mHasFinish;

    protected String mLogTag;

    protected IRequestFinish mFinishListener;

    protected ApiStat mApiStat;

    protected long startTime;

    public boolean isCancel() {
        return mIsCancel;
    }

    /**
     * Volatile so that a cancel made on any thread is seen by the next checkContinue on the
     * request or response thread.
     */
    protected volatile boolean mIsCancel = false;

    public ApiRequest(ApiRequestBuilder builder) {
        this.mApiType = builder.mApiType;
        this.mResponseHandler = builder.mResponseHandler;
        this.mCallback = builder.mCallback;
        this.mEventCallback = builder.mEventCallback;
        this.mRequestHandler = new Handler(mRequestThread.getLooper(), this);
        this.mTimeout = builder.mTimeout;
        this.mParams = builder.mParams;
        this.mMultiParams = builder.mMultiParams;
        // The request id comes from params first, then from multiParams, and otherwise is a random
        // UUID. For example, params {"requestId": ""} matches the first branch, so multiParams is
        // not consulted, and the empty value is then replaced by a UUID.
        if (this.mParams != null && mParams.containsKey("requestId")) {
            this.mRequestId = this.mParams.get("requestId");
        } else if (this.mMultiParams != null && mMultiParams.containsKey("requestId")) {
            this.mRequestId = (String) this.mMultiParams.get("requestId");
        }
        if (mRequestId == null || TextUtils.isEmpty(mRequestId)) {
            mRequestId = UUID.randomUUID().toString();
        }

        LogUtils.i(mLogTag, "request start mApiType = " + mApiType + "," +
                "mRequestId = " + mRequestId + "," +
                "timeout = " + mTimeout);

        // The log tag is the simple name of the concrete subclass.
        mLogTag = this.getClass().getSimpleName();
        // Stats are collected only when enabled globally; otherwise mApiStat stays null and
        // handleApiStatEnd returns null.
        if (SdkGlobalHolder.getInstance().isApiStatEnable()) {
            mApiStat = new ApiStat();
            mApiStat.setApiType(mApiType);
            mApiStat.setStart();
        }
        startTime = System.currentTimeMillis();
    }

    public void setFinishListener(IRequestFinish finishListener) {
        this.mFinishListener = finishListener;
    }

    /**
     * Checks run in order. Cancel and a missing callback both end the request through
     * notifyFinish, which does nothing after the first call. An already finished request returns
     * false without notifying again.
     */
    public boolean checkContinue() {
        if (this.isCancel()) {
            LogUtils.d(mLogTag, "the request has been cancel, return!");
            notifyFinish();
            return false;
        }
        if (this.mCallback == null && this.mEventCallback == null) {
            LogUtils.d(mLogTag, "callback is null, return!");
            notifyFinish();
            return false;
        }
        if (this.mHasFinish) {
            LogUtils.d(mLogTag, "the request has finished, return!");
            return false;
        }
        return true;
    }

    public int getApiType() {
        return mApiType;
    }

    public AISdkApiCallback getCallback() {
        return mCallback;
    }

    public AISdkApiEventCallBack getEventCallback() {
        return mEventCallback;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Stamps the end time when stats are on; callers pass the result, which may be null, to the
     * callback.
     */
    public ApiStat handleApiStatEnd() {
        if (mApiStat != null) {
            mApiStat.setEnd();
        }
        return mApiStat;
    }

    /**
     * Always returns true so the message counts as handled. Exceptions from doWork or onTimeout
     * are reported as error 10000, which is dropped if the request has already finished.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    onTimeout();
                    break;
                case MSG_START:
                    if (checkContinue()) {
                        doWork();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(mLogTag, "unexpected error = ", e);
            notifyErrorCallback(10000, "unexcepted Exception:" + e.toString());
        }
        return true;
    }

    /**
     * The callback takes precedence over the event callback. On the same looper the result is
     * delivered inline. Otherwise it is posted, and checkContinue runs again inside the runnable,
     * because the request may be cancelled or finished between the post and its execution.
     */
    public void notifyErrorCallback(final int errCode, final String message) {
        if (checkContinue() == false) {
            return;
        }

        if (this.mResponseHandler.getLooper() == this.mRequestHandler.getLooper()) {
            if (this.mCallback != null) {
                ApiStat apiStat = handleApiStatEnd();
                this.mCallback.onAiResult(errCode, message, this.mApiType, apiStat);
            } else if (this.mEventCallback != null) {
                ApiStat apiStat = handleApiStatEnd();
                this.mEventCallback.onError(errCode, message, this.mApiType, apiStat);
            }
            notifyFinish();
            return;
        }

        LogUtils.i(mLogTag, "notifyErrorCallback api = " + mApiType + ", requestId = " + mRequestId +
                ", errCode = " + errCode + ", message = " + message);
        this.mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkContinue() == false) {
                    return;
                }
                if (mCallback != null) {
                    ApiStat apiStat = handleApiStatEnd();
                    mCallback.onAiResult(errCode, message, mApiType, apiStat, mRequestId);
                } else if (mEventCallback != null) {
                    ApiStat apiStat = handleApiStatEnd();
                    mEventCallback.onError(errCode, message, mApiType, apiStat);
                }
                notifyFinish();
            }
        });
    }


    /**
     * The flag is set before onFinish so that reentrant calls do nothing. Clearing queued messages
     * afterwards stops a pending MSG_TIMEOUT or MSG_START from running after the request has
     * ended.
     */
    public void notifyFinish() {
        if (!mHasFinish) {
            mHasFinish = true;
            onFinish();
            mRequestHandler.removeCallbacksAndMessages(null);
            if (this.mFinishListener != null) {
                mFinishListener.onFinish(this);
            }
        }
    }


    /**
     * Success is reported with code 200. Only mCallback receives the bitmap; with only an event
     * callback, the request still finishes but nothing is delivered.
     */
    public void notifySuccessCallback(final Bitmap response) {
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        if (checkContinue() == false) {
            return;
        }
        if (this.mResponseHandler.getLooper() == this.mRequestThread.getLooper()) {
            if (this.mCallback != null) {
                ApiStat apiStat = handleApiStatEnd();
                this.mCallback.onAiResult(200, "success", this.mApiType, apiStat, response);
            }
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        this.mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkContinue() == false) {
                    return;
                }
                if (mCallback != null) {
                    ApiStat apiStat = handleApiStatEnd();
                    mCallback.onAiResult(200, "success", mApiType, apiStat, response);
                }
                notifyFinish();
            }
        });
    }

    /**
     * Delivers the raw string without wrapping it in ApiResultPayload or attaching the request id.
     */
    public void notifySuccessCallbackNoRequestId(final String response) {
        if (checkContinue() == false) {
            return;
        }
        if (this.mResponseHandler.getLooper() == this.mRequestThread.getLooper()) {
            if (this.mCallback != null) {
                ApiStat apiStat = handleApiStatEnd();
                this.mCallback.onAiResult(200, "success", this.mApiType, apiStat, response);
            }
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        this.mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkContinue() == false) {
                    return;
                }
                if (mCallback != null) {
                    ApiStat apiStat = handleApiStatEnd();
                    mCallback.onAiResult(200, "success", mApiType, apiStat, response);
                }
                notifyFinish();
            }
        });
    }

    /**
     * Passes the bytes as the single element of an Object array.
     */
    public void notifySuccessCallback(final byte[] response) {
        if (checkContinue() == false) {
            return;
        }
        if (this.mResponseHandler.getLooper() == this.mRequestThread.getLooper()) {
            if (this.mCallback != null) {
                ApiStat apiStat = handleApiStatEnd();
                this.mCallback.onAiResult(200, "success", this.mApiType, apiStat, new Object[]{response});
            }
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        this.mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkContinue() == false) {
                    return;
                }
                if (mCallback != null) {
                    ApiStat apiStat = handleApiStatEnd();
                    mCallback.onAiResult(200, "success", mApiType, apiStat, new Object[]{response});
                }
                notifyFinish();
            }
        });
    }

    /**
     * Wraps the result together with mRequestId in an ApiResultPayload and delivers its toString
     * form. The payload is built before the looper check so that both delivery paths send the same
     * text.
     */
    public void notifySuccessCallback(final String result) {
        if (checkContinue() == false) {
            return;
        }
        final ApiResultPayload response = new ApiResultPayload();
        response.setRequestId(mRequestId);
        response.setPayload(result);

        if (this.mResponseHandler.getLooper() == this.mRequestThread.getLooper()) {
            if (this.mCallback != null) {
                ApiStat apiStat = handleApiStatEnd();
                this.mCallback.onAiResult(200, "success", this.mApiType, apiStat, response.toString());
            }
            notifyFinish();
            return;
        }
        LogUtils.d(mLogTag, "notifySuccessCallback api = " + mApiType);
        this.mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkContinue() == false) {
                    return;
                }
                if (mCallback != null) {
                    ApiStat apiStat = handleApiStatEnd();
                    mCallback.onAiResult(200, "success", mApiType, apiStat, response.toString());
                }
                notifyFinish();
            }
        });
    }


    /**
     * This class only sets the flag and calls the subclass hook. The request is finished at the
     * next checkContinue call, which sees the flag.
     */
    public void setCancel() {
        LogUtils.i(mLogTag, "cancel requestId = " + mRequestId);
        this.mIsCancel = true;
        notifyRequestCancel();
    }


    /**
     * The timeout is queued with a delay, while the start message is queued to run at once on the
     * request thread. An AISdkInnerException is reported as error 11000, and any other exception
     * as error 10000.
     */
    public void start() {
        try {
            if (checkContinue() == false) {
                return;
            }
            if (mTimeout > 0) {
                mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout);
            }
            mRequestHandler.sendEmptyMessage(MSG_START);
        } catch (AISdkInnerException e) {
            notifyErrorCallback(11000, e.toString());
        } catch (Exception e) {
            LogUtils.e(mLogTag, "request start unexcepted error: " + e);
            notifyErrorCallback(10000, "unexcepted error," + e.toString());
        }
    }

    /**
     * 设置请求id
     */
    public void setRequestId(String requestId) {
        this.mRequestId = requestId;
    }

    /**
     * Runs on the request thread, and only after checkContinue passes for MSG_START.
     */
    public abstract void doWork() throws Exception;

    /**
     * Runs on the request thread when MSG_TIMEOUT fires; this class reports no error itself.
     */
    public abstract void onTimeout();

    public abstract void onFinish();

    /**
     * 通知请求被取消
     */
    public abstract void notifyRequestCancel();

    /**
     * 重新计时，超时时间在原有基础上延长10秒
     */
    public void extendTimeout() {
        // Replaces any pending timeout with one due mTimeout plus 10000 ms from now. For example,
        // with mTimeout at 10000, the timeout fires 20000 ms after this call, no matter how much
        // time has already passed.
        if (checkContinue()) {
            mRequestHandler.removeMessages(MSG_TIMEOUT);
            mRequestHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mTimeout + 10000);
            LogUtils.d("try to extend timeout");
        }
    }

    public Map<String, Object> getMultiParams() {
        return mMultiParams;
    }
}
