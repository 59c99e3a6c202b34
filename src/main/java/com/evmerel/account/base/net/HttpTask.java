/*
 * Runs one HTTP request on an AsyncTask worker thread and hands the outcome to an HttpCallback on
 * the main thread. doInBackground builds an HttpConnector, maps url through
 * NetworkConfig.toServerUrl and fills its formParams, optionally through buildCommonParams. It
 * then takes one of three paths: a file upload when file is set, otherwise a query-string request
 * or a form-body request chosen by method. Each path repeats the attempt while it fails, the
 * attempt count is below connector.errorCode and retryFlag is clear. The result is wrapped in an
 * HttpResponse whose code is 200 on success, -1 on failure and -2 on cancel, and onPostExecute
 * routes by that code.
 */
package com.evmerel.account.base.net;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.utils.LogUtils2;
import com.vivo.md5.Wave;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import network.config.NetworkConfig;

public class HttpTask extends AsyncTask {
    public HttpCallback callback;
    /**
     * A non-null file makes doInBackground take the upload path and ignore method.
     */
    public File file;
    public HttpMethod method;
    public HashMap<String, String> params;
    public boolean signParams;
    public String url;

    /**
     * Upload constructor; method is fixed to POST.
     */
    public HttpTask(String url, File file, HashMap<String, String> params, boolean signparams, HttpCallback callback) {
        this.method = HttpMethod.POST;
        this.callback = callback;
        this.file = file;
        this.params = params;
        this.signParams = signparams;
        this.url = url;
    }

    /**
     * Request constructor for the GET and POST paths; file stays null, so doInBackground never
     * takes the upload path.
     */
    public HttpTask(HttpMethod method, String url, HashMap<String, String> params, boolean signparams, HttpCallback callback) {
        this.method = HttpMethod.GET;
        this.callback = callback;
        this.method = method;
        this.params = params;
        this.signParams = signparams;
        this.url = url;
    }

    @Override // android.os.AsyncTask
    public Object doInBackground(Object[] voids) {
        HttpConnector connector = new HttpConnector(AccountBaseLib.getContext());
        boolean isHttpPost = false;
        File file = this.file;
        if (file != null) {
            String url = this.url;
            HashMap<String, String> params = this.params;
            boolean signParams = this.signParams;
            connector.url = NetworkConfig.toServerUrl(url);
            // errorCode acts as the attempt limit in the loop below; with 1 here the loop makes a
            // single attempt unless the connector changes the field during the call.
            connector.errorCode = 1;
            if (params == null) {
                params = new HashMap<>();
            }
            connector.formParams = params;
            if (signParams) {
                connector.formParams = connector.buildCommonParams(params);
            }
            LogUtils2.i("HttpConnect", "----------doHttpConnectionFilePost:");
            int i = 0;
            do {
                i++;
                if (i > 1) {
                    LogUtils2.i("HttpConnect", "request retry times:" + i);
                }
                isHttpPost = connector.doHttpPostFile(file);
            } while (!isHttpPost && i < connector.errorCode && !connector.retryFlag);
            // retryFlag is checked before the success flag, so a cancel set during the last
            // attempt yields -2 even if that attempt succeeded.
            if (connector.retryFlag) {
                return new HttpResponse(connector, -2, new Exception("cancel doHttpConnectionFilePost"));
            }
            return isHttpPost ? new HttpResponse(connector, 200, connector.response) : new HttpResponse(connector, -1, connector.lastException);
        }
        HttpMethod httpMethod = this.method;
        String url = this.url;
        HashMap<String, String> params = this.params;
        boolean signParams = this.signParams;
        connector.url = NetworkConfig.toServerUrl(url);
        connector.errorCode = 1;
        if (params == null) {
            params = new HashMap<>();
        }
        connector.formParams = params;
        if (signParams) {
            connector.formParams = connector.buildCommonParams(params);
        }
        try {
            // Only the GET and POST paths get this extra entry. Every form value, with null read
            // as empty, is passed to Wave.getM2ForPost in the map's iteration order, and the
            // URL-decoded result is added under key s. Any failure is logged and the request goes
            // on without it.
            HashMap<String, String> formParams = connector.formParams;
            Context context = connector.context;
            ArrayList<String> values = new ArrayList<>();
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                values.add(value);
            }
            HttpConnector.putIfAbsent(formParams, "s",  URLDecoder.decode(Wave.getM2ForPost(context, values), "utf-8"));
        } catch (Throwable t) {
            LogUtils2.i("HttpConnect", "", t);
        }
        // Branches on the enum position: the first constant gives the query-string request, the
        // second the form-body request, and any other returns null.
        int ordinal = httpMethod.ordinal();
        int postTimes = 0;
        if (ordinal == 0) {
            LogUtils2.i("HttpConnect", "doHttpConnectionGet");
            HashMap<String, String> formParams = connector.formParams;
            String query = "";
            try {
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    // Each pair becomes &key=value in UTF-8 URL encoding; a null value in
                    // formParams makes encode throw, which ends the task with code -2.
                    query = query + "&" + URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(entry.getValue(), "UTF-8");
                }
            } catch (Exception e) {
                LogUtils2.i("HttpConnect", "", e);
                return new HttpResponse(connector, -2, e);
            }
            if (!TextUtils.isEmpty(query)) {
                // The leading & turns into ?, so {a=1, b=2} gives &a=1&b=2 and then url?a=1&b=2;
                // an empty map leaves the URL as it is.
                connector.url += query.replaceFirst("&", "?");
            }
            int getTimes = 0;
            do {
                getTimes++;
                if (getTimes > 1) {
                    LogUtils2.e("HttpConnect", "request retry times:" + getTimes);
                }
                isHttpPost = connector.doHttpGet();
            } while (!isHttpPost && getTimes < connector.errorCode && !connector.retryFlag);
            if (connector.retryFlag) {
                return new HttpResponse(connector, -2, new Exception("cancel doHttpConnectionGet"));
            }
            return isHttpPost ? new HttpResponse(connector, 200, connector.response) : new HttpResponse(connector, -1, connector.lastException);
        } else if (ordinal == 1) {
            LogUtils2.i("HttpConnect", "----------doHttpConnectionPost_PARAM:" + connector.url);
            HashMap<String, String> formParams = connector.formParams;
            if (formParams == null) {
                formParams = new HashMap<>();
            }
            Uri.Builder builder = new Uri.Builder();
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            // Uri.Builder encodes each pair, and the encoded query string, such as a=1&b=2, is
            // what doHttpPost receives.
            String encodedQuery = builder.build().getEncodedQuery();
            do {
                postTimes++;
                if (postTimes > 1) {
                    LogUtils2.e("HttpConnect", "request retry times:" + postTimes);
                }
                isHttpPost = connector.doHttpPost(encodedQuery);
            } while (!isHttpPost && postTimes < connector.errorCode && !connector.retryFlag);
            if (connector.retryFlag) {
                return new HttpResponse(connector, -2, new Exception("cancel doHttpConnectionPost"));
            }
            return isHttpPost ? new HttpResponse(connector, 200, connector.response) : new HttpResponse(connector, -1, connector.lastException);
        } else {
            LogUtils2.w("HttpConnect", "connect, unsupport connect type: " + httpMethod);
            return null;
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object o) {
        // Runs on the main thread. Code 200 goes to onResponse with the response data and any
        // other code goes to onFailure with the stored exception; a null callback drops the
        // result.
        HttpResponse response = (HttpResponse) o;
        super.onPostExecute(response);
        if (response.code == 200) {
            HttpCallback httpCallback = this.callback;
            if (httpCallback != null) {
                httpCallback.onResponse(response.code,response.data);
                return;
            }
            return;
        }
        HttpCallback httpCallback2 = this.callback;
        if (httpCallback2 != null) {
            httpCallback2.onFailure(response.code,response.exception);
        }
    }
}
