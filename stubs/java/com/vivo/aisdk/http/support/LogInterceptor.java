// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the
// interceptor that logs each cloud request and its answer.
package com.vivo.aisdk.http.support;

import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LogInterceptor implements Interceptor {
    private final String tag;

    public LogInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtils.d(tag, "request " + request.method() + " " + request.url());
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        LogUtils.d(tag, "response " + response.code() + " in " + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
