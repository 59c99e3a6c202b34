/*
 * Collects a URL, tag, params, headers, timeouts, interceptors and cookie jar through chained
 * setters that return the subclass type T. It then runs the request blocking (raw or converted),
 * asynchronously (raw or converted), or as a server-sent-events stream. Every path calls
 * buildRequest first, which rejects a missing URL and leaves the body and URL shape to the
 * subclass's doBuildRequest. It then calls newCall, which derives a per-call client from the
 * shared AIHttpClient client. Asynchronous failures go through handleIOException, which turns the
 * IOException type into a numeric error code for the callbacks.
 */
package com.vivo.aisdk.http.builder;

import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.IEventCallback;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.http.convert.ConvertCallback;
import com.vivo.aisdk.http.convert.IConverter;
import com.vivo.aisdk.http.event.CloudStatEventListener;
import com.vivo.aisdk.http.support.HttpsUtils;
import com.vivo.aisdk.http.support.LogInterceptor;
import com.vivo.aisdk.http.support.RetryConnectInterceptor;
import com.vivo.aisdk.support.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CookieJar;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.sse.RealEventSource;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public abstract class BaseRequestBuilder<T extends BaseRequestBuilder> {

    protected static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");
    protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Also acts as the timing switch: newCall installs CloudStatEventListener only when this is
     * non-null, and subclasses copy it into the Request tag, where the listener reads it.
     */
    protected Object mTag;
    protected String mUrl;
    protected Map<String, String> mParams;
    protected MediaType mMediaType;
    protected String mContent;
    protected Map<String, String> mHeaders;
    /**
     * Zero by default. newCall applies each one only when it is positive and raises any positive
     * value below 10000 ms to 10000 ms.
     */
    protected long mReadTimeout, mWriteTimeout, mConnectTimeout;
    private LogInterceptor mLogInterceptor;
    private RetryConnectInterceptor mRetryInterceptor;
    private CookieJar mCookieJar;
    /**
     * When true, GetRequestBuilder and PostFileRequestBuilder pass the header map to
     * HttpsUtils.cloudSignature before turning it into Headers.
     */
    protected boolean isCloudVerity;

    /**
     * Each subclass implements this to turn the fields into the final Request. It is reached only
     * through buildRequest, after mUrl has been checked for null.
     */
    public abstract Request doBuildRequest();

    public T tag(Object tag) {
        this.mTag = tag;
        return (T) this;
    }

    public T url(@NotNull String url) {
        this.mUrl = url;
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.mParams = params;
        return (T) this;
    }

    public T headers(Map<String, String> headers) {
        this.mHeaders = headers;
        return (T) this;
    }


    public T readTimeout(long readTimeout) {
        this.mReadTimeout = readTimeout;
        return (T) this;
    }

    public T writeTimeout(long writeTimeout) {
        this.mWriteTimeout = writeTimeout;
        return (T) this;
    }

    public T connectTimeout(long connectTimeout) {
        this.mConnectTimeout = connectTimeout;
        return (T) this;
    }

    /**
     * Replaces any earlier log interceptor, so only one is kept. newCall adds it after the retry
     * interceptor.
     */
    public T addLogTAG(String tag) {
        mLogInterceptor = new LogInterceptor(tag);
        return (T) this;
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException. Passing false removes
     * an interceptor that was set earlier.
     */
    public T retryEnable(Boolean enable) {
        if (enable) {
            mRetryInterceptor = new RetryConnectInterceptor();
        } else {
            mRetryInterceptor = null;
        }
        return (T) this;
    }

    public T cookieJar(CookieJar cookieJar) {
        mCookieJar = cookieJar;
        return (T) this;
    }

    public T cloudVerity(boolean seed) {
        isCloudVerity = seed;
        return (T) this;
    }

    /**
     * Shared guard for all run methods: a missing URL fails fast with IllegalUseException before
     * any client is built.
     */
    private Request buildRequest() {
        if (mUrl == null) {
            throw new IllegalUseException("should invoke url(@NotNull) before buildRequest()");
        }
        return doBuildRequest();
    }

    /**
     * 同步执行OkHttp
     */
    public Response execute() {
        // An IOException is logged and swallowed, so callers get null instead of an exception and
        // must check for it. A missing URL still throws from buildRequest.
        Call call = newCall(buildRequest());
        Response response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            LogUtils.e("http call execute error:  " + e);
        }
        return response;
    }

    /**
     * 异步执行OkHttp
     */
    public void enqueue(final AISdkCallback<Response> callback) {
        // OkHttp runs these callbacks on its dispatcher threads, not on the caller's thread.
        newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                LogUtils.e("Http error：" + e);
                ServerErrorException serverErrorException = null;
                // Maps the exception class to a code from 12001 to 12008. For example, a
                // SocketTimeoutException becomes code 12008 with the message
                // "SocketTimeoutException".
                serverErrorException = handleIOException(e);
                if (callback != null) {
                    if (serverErrorException == null) {
                        callback.onError(12001, "http error onFailed, " + e.getMessage());
                    } else {
                        callback.onError(serverErrorException.getCode(), serverErrorException.getMessage());
                    }
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (callback != null) {
                    // Every HTTP status, including 4xx and 5xx, arrives here as success. Checking
                    // the status and closing the response are left to the callback.
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * 异步执行OkHttp，处理sse返回
     */
    public <R> Call enqueueEventRequest(final IEventCallback eventCallback) {
        // Built once, so the same Request drives both the RealEventSource and the Call created
        // below.
        Request request = buildRequest();
        // call.enqueue(realEventSource) below makes this object the Callback of the call. It reads
        // the response as an event stream and reports open, events, close and failure to this
        // listener, which relays each one to eventCallback.
        RealEventSource realEventSource = new RealEventSource(request, new EventSourceListener() {

            @Override
            public void onClosed(@NotNull EventSource eventSource) {
                LogUtils.i("onClosed");
                if (eventCallback != null) {
                    eventCallback.onClosed(eventSource);
                }
            }

            @Override
            public void onEvent(@NotNull EventSource eventSource, @Nullable String id, @Nullable String type, @NotNull String data) {
                LogUtils.i("onEvent");
                if (eventCallback != null) {
                    eventCallback.onEvent(id, type, data, eventSource);
                }
            }

            @Override
            public void onFailure(@NotNull EventSource eventSource,
                                  @Nullable Throwable t,
                                  @Nullable Response response) {
                // Builds a readable message. It uses the throwable's message if there is one;
                // otherwise it uses the HTTP status text, or the body text when the status text is
                // empty, prefixed with the code. For example: "code = 500, message = Internal
                // Server Error".
                String error = "";
                if (t != null) {
                    error = t.getMessage();
                } else if (response != null) {
                    error = response.message();
                    if (TextUtils.isEmpty(error)) {
                        try {
                            // Reading the body consumes it, so a callback that receives this
                            // response afterwards cannot read the body again.
                            error = response.body().string();
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                    }
                    error = "code = " + response.code() + ", message = " + error;
                }
                LogUtils.e("onFailure error = " + error);
                if (eventCallback != null) {
                    ServerErrorException serverErrorException = null;
                    // Only IOException failures get a specific code. An HTTP error response with t
                    // null is reported as 12001 with the message composed above.
                    if (t instanceof IOException) {
                        serverErrorException = handleIOException((IOException) t);
                    }
                    if (serverErrorException == null) {
                        eventCallback.onFailure(12001, "http error onFailed, " + error, eventSource, response);
                    } else {
                        eventCallback.onFailure(serverErrorException.getCode(), serverErrorException.getMessage(), eventSource, response);
                    }
                }
            }

            @Override
            public void onOpen(@NotNull EventSource eventSource, @NotNull Response response) {
                LogUtils.i("onOpen");
                if (eventCallback != null) {
                    eventCallback.onOpen(eventSource, response);
                }
            }
        });
        // Cleared after the Request has already taken the tag, so newCall below does not install
        // CloudStatEventListener and no timing stats are collected for the stream.
        mTag = null;

        Call call = newCall(request);
        //sse长连接，不设整体调用超时
        call.timeout().clearTimeout();
        call.enqueue(realEventSource);
        // Returned so the caller can cancel the stream.
        return call;
    }

    /**
     * 同步执行OkHttp
     */
    public <P> P execute(IConverter<P> converter) throws IOException, ServerErrorException, AISdkInnerException {
        // Unlike execute(), IOExceptions propagate here. The converter receives the raw Response,
        // so closing it is the converter's job.
        Call call = newCall(buildRequest());
        Response response = call.execute();
        return converter.convert(response);
    }

    /**
     * 异步执行OkHttp
     */
    public <P> void enqueue(final ConvertCallback<P> convertCallback) {
        // convertCallback must be non-null, because both the failure and the response path
        // dereference it.
        newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                LogUtils.e("Http error: " + e);
                ServerErrorException serverErrorException = null;
                serverErrorException = handleIOException(e);
                if (serverErrorException == null) {
                    convertCallback.getCallback().onError(12001, "http error onFailed");
                } else {
                    convertCallback.getCallback().onError(serverErrorException.getCode(), serverErrorException.getMessage());
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                convertCallback.parseNetworkResponse(response);
            }
        });
    }

    /**
     * 创建Call，处理timeout，logging，cookie等的设置
     */
    public Call newCall(Request request) {
        //设置拦截器等
        OkHttpClient okHttpClient = AIHttpClient.getInstance().getOkHttpClient();
        // newBuilder shares the base client's connection pool and dispatcher, so each call gets
        // its own settings without changing the shared client.
        OkHttpClient.Builder builder = okHttpClient.newBuilder();

        if (mConnectTimeout > 0) {
            // Example: connectTimeout(3000) yields 10000 ms, connectTimeout(15000) keeps 15000 ms,
            // and 0 leaves the base client's 10-second value.
            builder.connectTimeout(mConnectTimeout < 10000L ? 10000L : mConnectTimeout, TimeUnit.MILLISECONDS);
        }
        if (mReadTimeout > 0) {
            builder.readTimeout(mReadTimeout < 10000L ? 10000L : mReadTimeout, TimeUnit.MILLISECONDS);
        }
        if (mWriteTimeout > 0) {
            builder.writeTimeout(mWriteTimeout < 10000L ? 10000L : mWriteTimeout, TimeUnit.MILLISECONDS);
        }
        // Added in this order, so the retry interceptor runs outside the log interceptor.
        if (mRetryInterceptor != null) {
            builder.addInterceptor(mRetryInterceptor);
        }
        if (mLogInterceptor != null) {
            builder.addInterceptor(mLogInterceptor);
        }

        if (mCookieJar != null) {
            builder.cookieJar(mCookieJar);
        }

        builder.hostnameVerifier(HttpsUtils.getHostnameVerifier());
        // Set again for each call so OkHttp's built-in retry stays off, leaving retries to
        // mRetryInterceptor when one is set.
        builder.retryOnConnectionFailure(false);
        // Timing stats apply only to tagged requests. The listener fills in figures only when the
        // tag is an ApiStat.
        if (mTag != null) {
            builder.eventListenerFactory(CloudStatEventListener.factory());
        }

        okHttpClient = builder.build();

        return okHttpClient.newCall(request);
    }

    /**
     * ConnectException is tested before SocketException because it is a subclass of it; reordering
     * would report connect failures as 12007. An UnknownHostException caused by a TimeoutException
     * gives 12002 "dns timeout". A null or unlisted exception falls back to 12001, so the result
     * is never null.
     */
    private ServerErrorException handleIOException(IOException e) {
        ServerErrorException serverErrorException = null;
        if (e != null) {
            Throwable cause = e.getCause();
            if (e instanceof UnknownHostException) {
                if (cause instanceof TimeoutException) {
                    serverErrorException = new ServerErrorException(12002, "dns timeout");
                } else {
                    serverErrorException = new ServerErrorException(12003, "dns error");
                }
            } else if (e instanceof ProtocolException) {
                serverErrorException = new ServerErrorException(12004, "ProtocolException");
            } else if (e instanceof SSLException) {
                serverErrorException = new ServerErrorException(12005, "SSLException");
            } else if (e instanceof ConnectException) {
                serverErrorException = new ServerErrorException(12006, "ConnectException");
            } else if (e instanceof SocketTimeoutException) {
                serverErrorException = new ServerErrorException(12008, "SocketTimeoutException");
            } else if (e instanceof SocketException) {
                serverErrorException = new ServerErrorException(12007, "SocketException");
            } else {
                serverErrorException = new ServerErrorException(12001, "http error onFailed");
            }
        } else {
            serverErrorException = new ServerErrorException(12001, "http error onFailed");
        }
        return serverErrorException;
    }
}
