package com.evmerel.account.base.net;

import android.os.AsyncTask;
import java.util.HashMap;

/**
 * Stand-in for the account SDK's HttpClient (part of the bundled account SDK that is not in the sources).
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** Runs the request on the SDK's own HttpTask; the callback gets the answer on the main thread. */
    public void request(HttpMethod method, String url, HashMap<String, String> params, boolean signParams,
            HttpCallback callback) {
        new HttpTask(method, url, params, signParams, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
