/*
 * Performs one Volley request synchronously on the calling thread, with no request queue, cache
 * dispatcher or response delivery. newRequest builds a user agent from the app's package name and
 * version code, picks an HTTP stack by API level when none is supplied, wraps it in a BasicNetwork
 * and passes both to getResponse. getResponse returns the raw NetworkResponse, or null when the
 * request is canceled, when a not-modified reply follows an already delivered response, or when an
 * exception is thrown, which is logged. Callers must therefore null-check the result and parse it
 * themselves.
 */
package com.vivo.ic;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;

public class NonThreadVolley {
    @TargetApi(14)
    private static void addTrafficStatsTag(Request<?> request) {
        if (Build.VERSION.SDK_INT >= 14) {
            // Tags traffic on the calling thread so its bytes are attributed to this request; the
            // tag is not cleared afterwards, so it stays on the thread.
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }
  
    private static NetworkResponse getResponse(Request<?> request, Network network) {
        try {
            request.addMarker("network-queue-take");
            if (request.isCanceled()) {
                return null;
            }
            addTrafficStatsTag(request);
            NetworkResponse response = network.performRequest(request);
            request.addMarker("network-http-complete");
            
            // A 304 for a request that already delivered a response gives the caller nothing new,
            // so null is returned instead of the empty reply.
            if (response.notModified && request.hasHadResponseDelivered()) {
                return null;
            }
            return response;

        } catch (VolleyError volleyError) {
            VolleyLog.e(volleyError, "volleyError: ", volleyError.toString());

        } catch (Exception e) {
            VolleyLog.e(e, "Unhandled exception %s", e.toString());

        }
        return null;
    }
    
    public static NetworkResponse newRequest(Context context, Request<?> request) {
        return newRequest(context, (HttpStack)null, request);
    }
    
    public static NetworkResponse newRequest(Context context, HttpStack stack, Request<?> request) {
        // Fallback kept when the package lookup fails; only the pre-API-9 HttpClientStack branch
        // uses the agent.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (stack == null) {
            if (android.os.Build.VERSION.SDK_INT >= 9) {
                stack = new com.android.volley.toolbox.HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }
        
        Log.i("Volley", "vivo volley version: commit c18fe5711f3b7852ea03a9ba08af74884830fa4a");

        Network network = new BasicNetwork(stack);
        return getResponse(request, network);
    }
}
