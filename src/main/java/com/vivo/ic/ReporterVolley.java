/*
 * Sends requests fire-and-forget on one background HandlerThread owned by a lazily created
 * singleton. sendRequest fetches the instance, which on first use starts the thread, binds a
 * handler to its looper and derives a user agent, then posts the request as a message with what 0.
 * The handler runs doSendRequest on that thread, which builds a fresh HTTP stack per request and
 * performs it directly, discarding the response and any exception. Because all messages share one
 * looper, requests go out one at a time in posting order.
 */
package com.vivo.ic;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.util.HashMap;

public class ReporterVolley {

    private static final String THREAD_NAME = "com.vivo.ReporterThread";

    private HandlerThread mReporterThread = null;
    private Handler mReportHandler;

    private static ReporterVolley mReporterVolley = null;
    /**
     * Empty array used only as the monitor guarding creation of the singleton.
     */
    private static byte LOCK[] = new byte[0];

    private String mUserAgent = "volley/0";

    private ReporterVolley(Context context) {
        if (mReporterThread == null) {
            mReporterThread = new HandlerThread(THREAD_NAME);
            mReporterThread.start();

            // getLooper blocks until the just-started thread has prepared its looper, so the
            // handler is always bound to the reporter thread.
            mReportHandler = new BackgroundHandler(mReporterThread.getLooper());

            try {
                String packageName = context.getPackageName();
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                mUserAgent = packageName + "/" + info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    private class BackgroundHandler extends Handler {
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only code 0 is handled, matching the code used by addRequestToThread.
            if (msg.what == 0) {
                Request request = (Request) msg.obj;
                doSendRequest(request);
            }
        }
    }

    /**
     * Creation happens under the lock so concurrent first callers share one instance and one
     * thread; the Context from the first call alone determines the user agent.
     */
    public static ReporterVolley getInstance(Context context) {
        synchronized (LOCK) {
            if (mReporterVolley == null) {
                mReporterVolley = new ReporterVolley(context);
            }
        }

        return mReporterVolley;
    }

    private void addRequestToThread(Request<?> request) {
        // Pulls a Message from the pool carrying the request in obj; it is processed later on the
        // reporter thread, not the caller's.
        Message reportMsg = mReportHandler.obtainMessage(0, request);
        mReportHandler.sendMessage(reportMsg);
    }

    private void doSendRequest(Request<?> request) {
        HttpStack stack;
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new com.android.volley.toolbox.HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(mUserAgent));
        }

        try {
            addTrafficStatsTag(request);
            // Passes no additional headers; the HttpResponse is dropped and exceptions are
            // swallowed, so a failed send is neither retried nor reported to the caller.
            stack.performRequest(request, new HashMap<String, String>());
        } catch (Exception e) {
        }
    }
    
    @TargetApi(14)
    private static void addTrafficStatsTag(Request<?> request) {
        // Tag the request (if API >= 14)
        if (Build.VERSION.SDK_INT >= 14) {
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }
    
    /**
     * Queues the request to be sent on the background reporter thread.
     */
    public static void sendRequest(Context context, Request<?> request) {
        getInstance(context).addRequestToThread(request);
    }
}
