/*
 * Times the phases of one OkHttp call: DNS, connect, TLS, request headers and body, response
 * headers and body, and the whole call. Each duration, in milliseconds, goes into a CloudApiStat
 * attached to the request's ApiStat tag. factory() creates one listener per call, which OkHttp
 * notifies as the call proceeds. Each start hook stamps System.currentTimeMillis() and the
 * matching end hook stores the difference. When the tag is not an ApiStat, cloudStat stays null
 * and only the log lines remain.
 */
package com.vivo.aisdk.http.event;

import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.model.CloudApiStat;
import com.vivo.aisdk.support.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 监听 网络请求时长
 */
public class  CloudStatEventListener extends EventListener {

    private static final String TAG = "NetworkEventListener";

    /**
     * Null unless the request tag is an ApiStat. Every recording hook checks it, so calls without
     * a stat only log.
     */
    private CloudApiStat cloudStat;

    /**
     * Replaces any CloudApiStat already on the ApiStat with a new one, so each call starts from
     * empty figures. Reusing a tag for another call overwrites the previous call's stats.
     */
    public CloudStatEventListener(Object stat, HttpUrl url) {
        if (stat instanceof ApiStat) {
            ApiStat apiStat = (ApiStat) stat;
            if (apiStat != null) {
                apiStat.setCloudStat(new CloudApiStat());
                this.cloudStat = apiStat.getCloudStat();
            }
        }

        if (url != null) {
            String[] apiNameSplit = url.toString().split("\\?");
            if (cloudStat != null) {
                cloudStat.setApiName(apiNameSplit == null ? "unknown" : apiNameSplit[0].replaceFirst("(http|https)://([^/])*", ""));
            }
        }
    }

    /**
     * Wall-clock start stamps in milliseconds. Each is written by its start hook and read by the
     * matching end hook, which is why one listener serves only one call.
     */
    private long callStartTime;
    private long dnsStartTime;
    private long connectStartTime;
    private long secureConnectStartTime;
    private long requestHeadersStartTime;
    private long requestBodyStartTime;
    private long responseHeadersStartTime;
    private long responseBodyStartTime;


    /**
     * OkHttp asks this factory once per Call, so timing fields are never shared between calls.
     * newCall installs the factory only when the builder has a tag.
     */
    public final static EventListener.Factory factory() {
        return new EventListener.Factory() {
            @Override
            public EventListener create(@NotNull Call call) {
                return new CloudStatEventListener(call.request().tag(), call.request().url());
            }
        };

    }

    @Override
    public void dnsStart(@NotNull Call call, @NotNull String domainName) {
        super.dnsStart(call, domainName);
        LogUtils.d(TAG, "dnsStart");
        dnsStartTime = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(@NotNull Call call, @NotNull String domainName, @NotNull List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        LogUtils.d(TAG, "dnsEnd");
        if (cloudStat != null) {
            // Casting to int holds durations up to about 24.8 days (2,147,483,647 ms). On a reused
            // pooled connection the DNS, connect and TLS hooks do not fire, so those fields keep
            // the new stat's defaults.
            cloudStat.setDns((int) (System.currentTimeMillis() - dnsStartTime));
        }
    }

    @Override
    public void callStart(@NotNull Call call) {
        super.callStart(call);
        LogUtils.d(TAG, "callStart");
        callStartTime = System.currentTimeMillis();
        if (cloudStat != null) {
            // Stores the absolute start time, not a duration as the other setters do.
            cloudStat.setCallStart(callStartTime);
        }
    }

    @Override
    public void callEnd(@NotNull Call call) {
        super.callEnd(call);
        if (cloudStat != null) {
            // callEnd fires only after the response body is fully read or closed, so the total
            // includes the caller's body reading. Example: a start at 1000 and an end at 1350
            // store 350.
            cloudStat.setTotal((int) (System.currentTimeMillis() - callStartTime));
        }
        // Logs the raw milliseconds when there is no stat, and the stat's toString otherwise.
        LogUtils.d(TAG, "callEnd,cost = " + (cloudStat == null ? System.currentTimeMillis() - callStartTime : cloudStat.toString()));
    }

    @Override
    public void callFailed(@NotNull Call call, @NotNull IOException ioe) {
        super.callFailed(call, ioe);
        if (cloudStat != null) {
            // A failed call still records a total, so the stat is filled in even when the request
            // errors.
            cloudStat.setTotal((int) (System.currentTimeMillis() - callStartTime));
        }
        LogUtils.w(TAG, "callFailed,cost = " + (cloudStat == null ? System.currentTimeMillis() - callStartTime : cloudStat.toString()));
    }

    @Override
    public void connectStart(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        LogUtils.d(TAG, "connectStart");
        connectStartTime = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        LogUtils.d(TAG, "connectEnd");
        if (cloudStat != null) {
            // When several routes are tried, each connectStart resets the stamp, so the stored
            // connect time covers only the last attempt.
            cloudStat.setConnect((int) (System.currentTimeMillis() - connectStartTime));
        }
    }

    @Override
    public void connectFailed(@NotNull Call call, @NotNull InetSocketAddress inetSocketAddress, @NotNull Proxy proxy, @Nullable Protocol protocol, @NotNull IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        LogUtils.d(TAG, "connectFailed");
        if (cloudStat != null) {
            // A failed connect also records its duration, so connect holds a value even when no
            // connection was made.
            cloudStat.setConnect((int) (System.currentTimeMillis() - connectStartTime));
        }
    }

    @Override
    public void secureConnectStart(@NotNull Call call) {
        super.secureConnectStart(call);
        LogUtils.d(TAG, "secureConnectStart");
        secureConnectStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(@NotNull Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        LogUtils.d(TAG, "secureConnectEnd");
        if (cloudStat != null) {
            // Called only for TLS connections, so a plain HTTP call leaves secureConnect unset.
            cloudStat.setSecureConnect((int) (System.currentTimeMillis() - secureConnectStartTime));
        }
    }

    @Override
    public void requestHeadersStart(@NotNull Call call) {
        super.requestHeadersStart(call);
        LogUtils.d(TAG, "requestHeadersStart");
        requestHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(@NotNull Call call, @NotNull Request request) {
        super.requestHeadersEnd(call, request);
        LogUtils.d(TAG, "requestHeadersEnd");
        if (cloudStat != null) {
            cloudStat.setRequestHeaders((int) (System.currentTimeMillis() - requestHeadersStartTime));
        }
    }

    @Override
    public void requestBodyStart(@NotNull Call call) {
        super.requestBodyStart(call);
        LogUtils.d(TAG, "requestBodyStart");
        requestBodyStartTime = System.currentTimeMillis();
    }

    @Override
    public void requestBodyEnd(@NotNull Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        LogUtils.d(TAG, "requestBodyEnd");
        if (cloudStat != null) {
            // requestBodyStart fires only for requests that have a body, so a GET call leaves
            // requestBody unset.
            cloudStat.setRequestBody((int) (System.currentTimeMillis() - requestBodyStartTime));
        }
    }

    @Override
    public void responseHeadersStart(@NotNull Call call) {
        super.responseHeadersStart(call);
        LogUtils.d(TAG, "responseHeadersStart");
        responseHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(@NotNull Call call, @NotNull Response response) {
        super.responseHeadersEnd(call, response);
        LogUtils.d(TAG, "responseHeadersEnd");
        if (cloudStat != null) {
            cloudStat.setResponseHeaders((int) (System.currentTimeMillis() - responseHeadersStartTime));
        }
    }

    @Override
    public void responseBodyStart(@NotNull Call call) {
        super.responseBodyStart(call);
        LogUtils.d(TAG, "responseBodyStart");
        responseBodyStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(@NotNull Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        LogUtils.d(TAG, "responseBodyEnd");
        if (cloudStat != null) {
            // responseBodyEnd fires when the caller finishes reading the body, so this time
            // includes how slowly the caller reads it.
            cloudStat.setResponseBody((int) (System.currentTimeMillis() - responseBodyStartTime));
        }
    }


}
