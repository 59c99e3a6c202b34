/*
 * Sends TypedRequest objects over OkHttp and turns each decrypted response into a BaseData through
 * the request's ResponseParser and the response class the caller passes in. sendAsync and sendSync
 * dispatch on the method code to GET or POST builders, which hand over to enqueue for queued calls
 * that report to the TypedCallback on the HandlerHolder handler, or to execute for blocking calls
 * that return data or throw. No client is kept: each call takes the shared one from
 * HttpClientHolder and swaps in a dedicated client only when the request's settings differ from
 * the defaults.
 */
package app.net;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import handler.HandlerHolder;
import network.config.NetworkConfig;

import com.vivo.findphone.baselibrary.network.FpHttpClientIOException;
import com.vivo.findphone.baselibrary.network.FpHttpServerIOException;
import com.vivo.findphone.baselibrary.network.FpNetResponseParseException;
import com.vivo.findphone.baselibrary.net.BaseData;
import com.vivo.findphone.baselibrary.net.ResponseParser;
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

public class TypedRequester {

    /**
     * Same status rule as DataRequester: 2xx passes, 4xx and 5xx throw the client and server
     * exceptions, other codes are only logged and processed as success, and a null response
     * passes.
     */
    public final void checkResponse(String url, Response response) throws
            FpHttpClientIOException, FpHttpServerIOException {
        if (response != null) {
            int code = response.code();
            if (code >= 200 && code < 300) {
                return;
            } else if (code >= 400 && code < 500) {
                throw new FpHttpClientIOException("response httpcode:" + code);
            } else if (code >= 500 && code < 600) {
                throw new FpHttpServerIOException("response httpcode:" + code);
            } else {
                FindPhoneLog.logWarn("FpDataRequester", "response httpcode:" +
                        code);
            }
        }
    }

    /**
     * rspClazz is carried unchanged to ResponseParser.parseData; a null request or a method code
     * other than 0 or 1 sends nothing and invokes no callback.
     */
    public void sendAsync(final TypedRequest request, Class rspClazz) {
        if (request == null) {
            return;
        }
        switch (request.getMethod()) {
            case 0: // GET
                getAsync(request, rspClazz);
                break;
            case 1: // POST
                postAsync(request, rspClazz);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a null request, an unknown method code, a missing body or a missing parser.
     */
    public BaseData sendSync(final TypedRequest request, Class rspClazz) throws IOException {
        if (request == null) {
            return null;
        }
        switch (request.getMethod()) {
            case 0: // GET
                return getSync(request, rspClazz);
            case 1: // POST
                return postSync(request, rspClazz);
        }
        return null;
    }

    /**
     * Parameters go into the query string only when getBody returns a non-empty Map; no request
     * body is sent.
     */
    public final void getAsync(final TypedRequest request, Class rspClazz) {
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
        enqueue(requestBuilder, request, rspClazz);
    }

    /**
     * Builds the same URL as getAsync but runs the call on the calling thread through execute.
     */
    public final BaseData getSync(final TypedRequest request, Class rspClazz) throws IOException {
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
        return execute(requestBuilder, request, rspClazz);
    }

    /**
     * POST sends the subclass's getRequestBody and adds nothing to the URL.
     */
    public final void postAsync(final TypedRequest request, Class rspClazz) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(request.getUrl()).post(request.getRequestBody());
        enqueue(requestBuilder, request, rspClazz);
    }

    public final BaseData postSync(TypedRequest request, Class rspClazz) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(request.getUrl()).post(request.getRequestBody());
        return execute(requestBuilder, request, rspClazz);
    }

    public final void enqueue(Request.Builder requestBuilder, final TypedRequest request, final Class rspClazz) {
        String userAgent = System.getProperty("http.agent");
        // Request.Builder.header replaces earlier values of the same name, so custom headers can
        // override this User-Agent and the auth token overrides a custom cookie header.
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
        // Fetched on every call; a new client with HttpDnsResolver and millisecond timeouts
        // replaces it only when either timeout differs from the NetworkConfig defaults, and this
        // async path does not consult isRetryable.
        OkHttpClient httpClient = HttpClientHolder.getInstance().getClient();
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
                final TypedCallback callback = request.getCallback();
                if (callback != null) {
                    HandlerHolder.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ErrorMapper.toErrorCode(error), error.toString());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws FpNetResponseParseException{
                if (request.isCancelled()) {
                    if (response != null) {
                        response.close();
                    }
                    return;
                }
                try {
                    // A 4xx or 5xx closes the response and goes through onFailure, so the caller
                    // receives an error code instead of onSuccess.
                    checkResponse(request.getUrl(), response);
                } catch (IOException error) {
                    response.close();
                    onFailure(call, error);
                    return;
                }
                final TypedCallback callback = request.getCallback();
                // With no callback the body is never read and the response is just closed below.
                if (response != null && callback != null) {
                    ResponseParser parser = request.getParser();
                     ResponseBody responseBody = response.body();
                    BaseData result = null;
                    // Parsing needs both a body and a parser; if either is missing, result stays
                    // null and onSuccess still runs with null data.
                    if (responseBody != null && parser != null) {
                        try {
                            // The body is read fully, decoded as UTF-8 and decrypted before
                            // parseData receives it together with rspClazz.
                            String rawData = SecurityEncryptUtil.decryptResponse(new String(responseBody.bytes(), "utf-8"));
                            result = parser.parseData(rawData,rspClazz);
                        } catch (Exception e) {
                            // Parse errors reach the caller through onError.
                            response.close();
                            onFailure(call, new FpNetResponseParseException("parse reponse " +
                                    "exception ", e));
                            return;
                        }
                    }
                    FindPhoneLog.logWarn("FpDataRequester", "body != null? " + (responseBody != null) + " " +
                            "result != null? " + (result != null));
                    final BaseData data = result;
                    HandlerHolder.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                }
                // A null response that passed checkResponse reaches here, hence the check before
                // closing.
                if (response != null) {
                    response.close();
                }
            }
        });
    }

    /**
     * Blocking counterpart of enqueue with the same header order. A 4xx or 5xx surfaces as the
     * exception from checkResponse, and any parser exception is rethrown wrapped in
     * FpNetResponseParseException.
     */
    public final BaseData execute(Request.Builder requestBuilder, final TypedRequest request, Class rspClazz) throws IOException {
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
        OkHttpClient httpClient = HttpClientHolder.getInstance().getClient();
        // Besides non-default timeouts, a non-retryable request also gets a dedicated client, with
        // retryOnConnectionFailure taken from isRetryable.
        if (request.getConnectTimeout() != NetworkConfig.cacheTimeout || request.getReadTimeout() != NetworkConfig.sessionTimeout || !request.isRetryable()) {
            httpClient = new
                    OkHttpClient.Builder().readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS).connectTimeout
                            (request.getConnectTimeout(), TimeUnit.MILLISECONDS).retryOnConnectionFailure(request
                            .isRetryable()).dns(HttpDnsResolver.getInstance()).build();
        }
        // The finally block closes the response and body on a normal return and on any exception.
        try {
            response = httpClient.newCall(requestBuilder.build()).execute();
            checkResponse(request.getUrl(), response);
            body = response.body();
            BaseData result = null;
            if (body != null) {
                ResponseParser parser = request.getParser();
                if (parser != null) {
                    try {
                        String rawData = SecurityEncryptUtil.decryptResponse(new String(body
                                .bytes
                                        (), "utf-8"));
                        result = parser.parseData(rawData,rspClazz);
                    } catch (Exception e) {
                        throw new FpNetResponseParseException("parse reponse exception ", e);
                    }
                }
            }
            // Null when the response has no body or the request has no parser.
            return result;
        } finally {
            if (response != null) {
                response.close();
            }
            if (body != null) {
                body.close();
            }
        }
    }
}
