/*
 * Wraps the shared OkHttp client in helpers for form posts, gets, byte gets and file downloads.
 * The get and post helpers build a Request, let addHeaders add Referer, Origin, User-Agent and
 * Cookie, and stop before sending if that step fails. The async helpers report through
 * ResponseCallback on OkHttp's callback thread and turn any failure or non-200 code into an empty
 * result. postSync blocks and returns an empty StringResponse in the same cases. Headers go
 * through parseHeaders and the redirect flag through wasRedirected.
 */
package net.ellazo;

import android.net.Uri;
import android.text.TextUtils;

import calrevia.H5TurboLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.RenreNiaConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class HttpUtils {

    /**
     * Same as parseHeaders; the async callbacks use this name and postSync the other.
     */
    public static Map headersToMap(Headers headers) {
        return parseHeaders(headers);
    }

    public static boolean isRedirected(Response response) {
        return wasRedirected(response);
    }

    /**
     * Returns false instead of throwing when any header step fails, e.g. a non-String cookie entry
     * causing a ClassCastException or a value OkHttp rejects; callers then drop the request.
     */
    public static boolean addHeaders(Request.Builder requestBuilder,
                                     String referer,
                                     String userAgent,
                                     HashMap cookies) {
        try {
            // Added to every request that passes through this method, before the optional headers.
            requestBuilder.addHeader("okhttp", "true");
            if (!TextUtils.isEmpty(referer)) {
                requestBuilder.addHeader("Referer", referer);

                Uri refererUri = Uri.parse(referer);
                String scheme = refererUri.getScheme();
                String host = refererUri.getHost();

                if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
                    String origin = scheme + "://" + host;
                    requestBuilder.addHeader("Origin", origin);
                }
            }

            if (!TextUtils.isEmpty(userAgent)) {
                requestBuilder.addHeader("User-Agent", userAgent);
            }

            if (cookies != null && !cookies.isEmpty()) {
                StringBuilder cookieBuilder = new StringBuilder();

                // Entries are joined as "k=v" with "; " in HashMap iteration order. Empty keys are
                // skipped and null values become empty, so {a=1, b=null} may give "a=1; b=".
                for (Map.Entry entry : (Set<Map.Entry>) cookies.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    if (!TextUtils.isEmpty(key)) {
                        value = value != null ? value : "";
                        if (cookieBuilder.length() > 0) {
                            cookieBuilder.append(";").append(" ");
                        }
                        cookieBuilder.append(key).append("=").append(value);
                    }
                }

                // Sent even when every key was empty, in which case the Cookie value is an empty
                // string.
                requestBuilder.addHeader("Cookie", cookieBuilder.toString());
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            H5TurboLog.logError("RequestUtils", "add header error");
            return false;
        }
    }

    /**
     * A null map gives an empty form body. Entries with an empty key or an empty or null value are
     * left out, so {a=1, b=""} encodes only a=1.
     */
    public static FormBody buildFormBody(HashMap map) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (map == null) {
            return bodyBuilder.build();
        }

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (!TextUtils.isEmpty(key) &&!TextUtils.isEmpty(value)) {
                bodyBuilder.add(key, value);
            }
        }

        return bodyBuilder.build();
    }

    /**
     * Blocking: the call runs on the calling thread, so on Android it must stay off the main
     * thread. Only a null body is rejected, with an IllegalArgumentException; network errors
     * surface as IOException.
     */
    public static void downloadFile(final String url,
                                    final File outputFile) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpClient client = HttpClient.getInstance().getClient();
        ResponseBody body = client.newCall(request).execute().body();
        if (body == null) {
            throw new IllegalArgumentException("downloading----> error");
        }

        // contentLength() is -1 when the size is unknown, which turns off the progress logging
        // below.
        long totalSize = body.contentLength();
        BufferedInputStream inputStream = new BufferedInputStream(body.byteStream());
        OutputStream outputStream = new FileOutputStream(outputFile);
        int lastStep = 0;
        int readBytes = 0;
        int bufferSize = 1024;

        byte[] buffer = new byte[bufferSize];
        int byteCount;
        while ((byteCount = inputStream.read(buffer)) != -1) {
            readBytes += byteCount;
            outputStream.write(buffer, 0, byteCount);

            if (RenreNiaConfig.getInstance().shouldEnable() && totalSize > 0L) {
                // Progress is counted in tenths: 512 of 2048 bytes gives 0.25 × 10 = 2.5,
                // truncated to step 2. A line is logged only when the step changes, and never for
                // step 0, since lastStep starts at 0.
                int currentStep = (int) (((float) readBytes / totalSize) * 10.0F);
                if (lastStep != currentStep) {
                    lastStep = currentStep;
                    H5TurboLog.logDebug("RequestUtils", "downloading---->" + currentStep);
                }
            }
        }

        // Each stream is closed in its own try, so a failure closing the input still lets the
        // output close.
        try {
            inputStream.close();
        } catch (Exception e) {
            H5TurboLog.logException("RequestUtils", e);
        }

        try {
            outputStream.close();
        } catch (Exception e) {
            H5TurboLog.logException("RequestUtils", e);
        }
    }

    /**
     * If addHeaders fails, the callback is never called. On a 200 the open body is handed over and
     * the callback must close it; otherwise the body is closed here and an empty ResponseWithBody
     * is delivered.
     */
    public static void getAsync(final String url,
                                final String referer,
                                final String userAgent,
                                final HashMap cookies,
                                final ResponseCallback callback) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .get();
        boolean added = addHeaders(requestBuilder, referer, userAgent, cookies);
        if (!added) {
            H5TurboLog.logError("RequestUtils", "get cancel");
            return;
        }

        Request request = requestBuilder.build();
        OkHttpClient client = HttpClient.getInstance().getClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(new ResponseWithBody());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                // Only exactly 200 counts as success, so other 2xx codes such as 204 get the empty
                // result.
                if (response.code() == 200 && body != null) {
                    Map headers = headersToMap(response.headers());
                    callback.onResult(new ResponseWithBody(body, headers, isRedirected(response)));
                } else {
                    if (body != null) {
                        body.close();
                    }
                    callback.onResult(new ResponseWithBody());
                }
            }
        });
    }

    /**
     * Works like getAsync, but the body is read into a byte array on the callback thread, so the
     * callback never holds an open stream.
     */
    public static void getBytesAsync(final String url,
                                     final String referer,
                                     final String userAgent,
                                     final HashMap cookies,
                                     final ResponseCallback callback) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .get();
        boolean added = addHeaders(requestBuilder, referer, userAgent, cookies);
        if (!added) {
            H5TurboLog.logError("RequestUtils", "getForByte cancel");
            return;
        }

        Request request = requestBuilder.build();
        OkHttpClient client = HttpClient.getInstance().getClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(new ByteResponse());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (response.code() == 200 && body != null) {
                    // bytes() reads the whole body into memory and closes it; an IOException here
                    // leaves onResponse without calling the callback.
                    byte[] bytes = body.bytes();
                    Map headers = headersToMap(response.headers());
                    callback.onResult(new ByteResponse(bytes, headers, isRedirected(response)));
                } else {
                    if (body != null) {
                        body.close();
                    }
                    callback.onResult(new ByteResponse());
                }
            }
        });
    }

    /**
     * Looks only at the immediate prior response. A 301 or 302 there gives true, while a 307 or
     * 308 hop, or no redirect at all, gives false.
     */
    public static boolean wasRedirected(Response response) {
        boolean redirected = false;
        Response priorResponse = response.priorResponse();
        if (priorResponse != null) {
            int code = priorResponse.code();
            if (code == 301 || code == 302) {
                redirected = true;
            }
        }

        return redirected;
    }

    /**
     * A header repeated under one name keeps only its last value, since put overwrites; pairs with
     * an empty name or value are dropped.
     */
    public static Map parseHeaders(Headers headers) {
        HashMap resultMap = new HashMap();
        for (int i = 0; i < headers.size(); ++i) {
            String key = headers.name(i);
            String value = headers.value(i);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                resultMap.put(key, value);
            }
        }

        return resultMap;
    }

    /**
     * Posts the map as a URL-encoded form and reports just as getAsync does, including the open
     * body the callback must close.
     */
    public static void postAsync(final String url,
                                 final HashMap map,
                                 final String referer,
                                 final String userAgent,
                                 final HashMap cookies,
                                 final ResponseCallback callback) {
        FormBody requestBody = buildFormBody(map);
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);
        boolean added = addHeaders(requestBuilder, referer, userAgent, cookies);
        if (!added) {
            H5TurboLog.logError("RequestUtils", "post cancel");
            return;
        }

        Request request = requestBuilder.build();
        OkHttpClient client = HttpClient.getInstance().getClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(new ResponseWithBody());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (response.code() == 200 && body != null) {
                    Map headers = headersToMap(response.headers());
                    callback.onResult(new ResponseWithBody(body, headers, isRedirected(response)));
                } else {
                    if (body != null) {
                        body.close();
                    }
                    callback.onResult(new ResponseWithBody());
                }
            }
        });
    }

    /**
     * Blocking post that never returns null. It gives an empty StringResponse when addHeaders
     * fails, the code is not 200, the body is null or the call throws an IOException.
     */
    public static StringResponse postSync(final String url,
                                          final HashMap map,
                                          final String referer,
                                          final String userAgent,
                                          final HashMap cookies) {
        StringResponse syncResponse = null;
        FormBody requestBody = buildFormBody(map);
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);
        boolean added = addHeaders(requestBuilder, referer, userAgent, cookies);
        if (!added) {
            H5TurboLog.logError("RequestUtils", "postForStringSync cancel");
            return new StringResponse();
        }

        try {
            Request request = requestBuilder.build();
            OkHttpClient client = HttpClient.getInstance().getClient();
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            if (response.code() == 200 && body != null) {
                // string() reads the whole body and closes it, so this path needs no close.
                String string = body.string();
                Map headers = parseHeaders(response.headers());
                boolean redirected = wasRedirected(response);
                syncResponse = new StringResponse(string, headers, redirected);
            } else if (body != null) {
                body.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return syncResponse != null ? syncResponse : new StringResponse();
    }
}
