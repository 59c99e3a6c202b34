/*
 * Sends DataRequest objects over OkHttp, either queued with results delivered to the request's
 * DataCallback, or blocking with the result returned or an IOException thrown. sendAsync and
 * sendSync dispatch on the method code to GET or POST builders, which set the URL and body and
 * hand over to enqueue or execute. Those two add headers, pick a client, check the HTTP status,
 * then decode the body as UTF-8, decrypt it and optionally parse it. One OkHttpClient taken from
 * HttpClientHolder at construction is reused unless a request needs other settings. On the async
 * path, HTTP, network and parse errors all reach onError as ErrorMapper codes.
 */
package app.net;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import handler.HandlerHolder;
import network.config.NetworkConfig;

import com.vivo.findphone.baselibrary.network.FpHttpClientIOException;
import com.vivo.findphone.baselibrary.network.FpHttpServerIOException;
import com.vivo.findphone.baselibrary.network.FpNetResponseParseException;
import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.SecurityEncryptUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DataRequester {
    /**
     * Fetched once when the singleton is created; enqueue and execute fall back to it whenever the
     * request keeps the default timeouts.
     */
    public OkHttpClient client;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed requester.
     */
    public static volatile DataRequester instance;

    public DataRequester() {
        client = HttpClientHolder.getInstance().getClient();
    }

    /**
     * Checks outside the lock for the fast path, then again inside it, so two racing threads still
     * create a single requester.
     */
    public static DataRequester getInstance() {
        if (instance == null) {
            synchronized (DataRequester.class) {
                if (instance == null) {
                    instance = new DataRequester();
                }
            }
        }
        return instance;
    }

    /**
     * Accepts 2xx silently, throws for 4xx and 5xx, and only logs any other code, so for example a
     * 304 response is then processed like a success. A null response passes without error.
     */
    public final void checkResponse(String url, Response response) throws
            FpHttpClientIOException, FpHttpServerIOException {
        if (response != null) {
            int code = response.code();
            if (code >= 200 && code < 300) {
                return;
            } else if (code >= 400 && code < 500) {
                // For example a 404 throws FpHttpClientIOException, which ErrorMapper maps to
                // 10004.
                throw new FpHttpClientIOException("response httpcode:" + code);
            } else if (code >= 500 && code < 600) {
                throw new FpHttpServerIOException("response httpcode:" + code);
            } else {
                FindPhoneLog.logWarn("FpDataRequester", "response httpcode:" + code);
            }
        }
    }

    /**
     * A null request or a method code other than 0 or 1 sends nothing and invokes no callback.
     */
    public void sendAsync(final DataRequest request) {
        if (request == null) {
            return;
        }
        switch (request.getMethod()) {
            case 0: // GET
                getAsync(request);
                break;
            case 1: // POST
                postAsync(request);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the decrypted, possibly parsed body, or null for a null request, an unknown method
     * code or a response without a body.
     */
    public Object sendSync(final DataRequest request) throws IOException {
        if (request == null) {
            return null;
        }
        switch (request.getMethod()) {
            case 0: // GET
                return getSync(request);
            case 1: // POST
                return postSync(request);
        }
        return null;
    }

    /**
     * GET carries the parameters in the query string: getBody's result is appended to the URL only
     * when it is a non-empty Map, and no request body is sent.
     */
    public final void getAsync(final DataRequest request) {
        String url = request.getUrl();
        Object params = request.getBody();
        if (params instanceof Map) {
            Map paramsMap = (Map) params;
            if (paramsMap != null && paramsMap.size() > 0) {
                url = UrlHelper.appendParams(url, paramsMap);
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).get();
        enqueue(requestBuilder, request);
    }

    /**
     * Builds the same URL as getAsync but runs the call on the calling thread through execute.
     */
    public final Object getSync(final DataRequest request) throws IOException {
        String url = request.getUrl();
        Object params = request.getBody();
        if (params instanceof Map) {
            Map paramsMap = (Map) params;
            if (paramsMap != null && paramsMap.size() > 0) {
                url = UrlHelper.appendParams(url, paramsMap);
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url).get();
        return execute(requestBuilder, request);
    }

    /**
     * POST sends whatever the subclass's getRequestBody returns and does not append the parameter
     * map to the URL.
     */
    public final void postAsync(final DataRequest request) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(request.getUrl()).post(request.getRequestBody());
        enqueue(requestBuilder, request);
    }

    public final Object postSync(DataRequest request) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(request.getUrl()).post(request.getRequestBody());
        return execute(requestBuilder, request);
    }

    /**
     * Queues the call and returns at once; the callback methods below run on an OkHttp thread and
     * post to the HandlerHolder handler before touching the DataCallback.
     */
    public final void enqueue(Request.Builder requestBuilder, final DataRequest request) {
        String userAgent = System.getProperty("http.agent");
        // Order matters because Request.Builder.header replaces earlier values of the same name:
        // custom headers can override this User-Agent taken from the http.agent property, and the
        // auth token overrides them in turn.
        requestBuilder.header(NetworkConfig.userAgentHeader, userAgent);
        if (request.getHeaders() != null && request.getHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) request.getHeaders()
                    .entrySet())) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(request.getAuthToken())) {
            requestBuilder.header(NetworkConfig.cookieHeader, request.getAuthToken());
        }
        OkHttpClient httpClient = client;
        // A request with non-default timeouts gets a new client built from scratch with
        // HttpDnsResolver as DNS; for example connectTimeout 5000 with the default read timeout
        // yields connect 5000 ms and read NetworkConfig.sessionTimeout ms. Unlike execute, this
        // path does not consult isRetryable.
        if (request.getConnectTimeout() != NetworkConfig.cacheTimeout || request.getReadTimeout() != NetworkConfig.sessionTimeout) {
            httpClient = new
                    OkHttpClient.Builder()
                    .readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .connectTimeout
                            (request.getConnectTimeout(), TimeUnit.MILLISECONDS).dns(HttpDnsResolver
                            .getInstance())
                    .build();
        }
        httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException error) {
                FindPhoneLog.logError("FpDataRequester", "response exception:" + error.getMessage());
                if (request.isCancelled()) {
                    return;
                }
                final DataCallback callback = request.getCallback();
                if (callback != null) {
                    // Posting runs onError on the handler's thread; the exception is captured so
                    // its code is computed there.
                    HandlerHolder.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ErrorMapper.toErrorCode(error), error.toString());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (request.isCancelled()) {
                    response.close();
                    return;
                }
                try {
                    // On a 4xx or 5xx the response is closed first to release the connection, then
                    // onFailure turns the exception into an onError code.
                    checkResponse(request.getUrl(), response);
                } catch (IOException error) {
                    response.close();
                    onFailure(call, error);
                    return;
                }
                final DataCallback callback = request.getCallback();
                // With no callback the body is never read and the response is just closed below.
                if (response != null && callback != null) {
                    JsonParser2 parser = request.getParser();
                    ResponseBody body = response.body();
                    Object result = null;
                    if (body != null) {
                        if (parser != null) {
                            try {
                                // The body is read fully, decoded as UTF-8 and passed through
                                // SecurityEncryptUtil.decryptResponse before the parser sees it.
                                result = parser.parseJson(SecurityEncryptUtil.decryptResponse(new
                                        String(body.bytes(), "utf-8")));
                            } catch (Exception e) {
                                // A parse failure goes through onFailure, so callback.onError
                                // is invoked for it.
                                onFailure(call, new FpNetResponseParseException("parse reponse " +
                                        "exception " ,e));
                                return;
                            }
                        } else {
                            // Without a parser the decrypted string itself becomes the data handed
                            // to onSuccess.
                            result = SecurityEncryptUtil.decryptResponse(new String(body.bytes(),
                                    "utf-8"));
                        }
                    }
                    FindPhoneLog.logWarn("FpDataRequester", "body != null? " + (body != null) + " " +
                            "result != null? " + (result != null));
                    // A response without a body leaves result null, so onSuccess still fires, with
                    // null data.
                    final Object data = result;
                    HandlerHolder.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
                response.close();
            }
        });
    }

    /**
     * Blocking counterpart of enqueue with the same header order, run on the calling thread. A 4xx
     * or 5xx surfaces as the exception from checkResponse, and any parser exception is rethrown as
     * FpNetResponseParseException, so callers can map either with ErrorMapper.
     */
    public final Object execute(Request.Builder requestBuilder, final DataRequest request) throws IOException {
        String userAgent = System.getProperty("http.agent");
        requestBuilder.header(NetworkConfig.userAgentHeader, userAgent);
        if (request.getHeaders() != null && request.getHeaders().size() > 0) {
            for (Map.Entry<String, String> entry : ((Set<Map.Entry<String, String>>) request.getHeaders()
                    .entrySet())) {
                requestBuilder.header(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(request.getAuthToken())) {
            requestBuilder.header(NetworkConfig.cookieHeader, request.getAuthToken());
        }
        Response response = null;
        ResponseBody body = null;
        OkHttpClient httpClient = client;
        // Besides non-default timeouts, a non-retryable request also forces a dedicated client,
        // whose retryOnConnectionFailure is taken from isRetryable.
        if (request.getConnectTimeout() != NetworkConfig.cacheTimeout || request.getReadTimeout() != NetworkConfig.sessionTimeout || !request.isRetryable()) {
            httpClient = new
                    OkHttpClient.Builder().readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS).connectTimeout
                            (request.getConnectTimeout(), TimeUnit.MILLISECONDS).retryOnConnectionFailure(request
                            .isRetryable()).dns(HttpDnsResolver.getInstance()).build();
        }
        // The finally block closes the response and body whether the call returns a value, fails
        // on status or fails to parse.
        try {
            response = httpClient.newCall(requestBuilder.build()).execute();
            checkResponse(request.getUrl(), response);
            body = response.body();
            if (body != null) {
                JsonParser2 parser = request.getParser();
                if (parser != null) {
                    try {
                        return parser.parseJson(SecurityEncryptUtil.decryptResponse(new String(body
                                .bytes
                                        (), "utf-8")));
                    } catch (Exception e) {
                        throw new FpNetResponseParseException("parse reponse exception " ,e);
                    }
                } else {
                    // Without a parser the decrypted string is returned as is.
                    return  SecurityEncryptUtil.decryptResponse(new String(body.bytes(), "utf-8"));
                }
            }
        } finally {
            if (response != null) {
                response.close();
            }
            if (body != null) {
                body.close();
            }
        }
        // Reached only when the response has no body.
        return null;
    }
}
