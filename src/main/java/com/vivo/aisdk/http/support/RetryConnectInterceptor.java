/*
 * Retries an OkHttp call when the network fails at the socket level. intercept creates a
 * RetryState for each request and loops: wait, bump the count, then proceedOrRetry. The loop stops
 * once a response is stored or four attempts are used. The first attempt runs at once, and the
 * next three wait 30, 50 and 100 ms. Socket errors, and IOExceptions caused by EOFException, are
 * swallowed on the first three attempts; the fourth calls proceed unguarded, so its error reaches
 * the caller.
 */
package com.vivo.aisdk.http.support;

import com.vivo.aisdk.support.LogUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryConnectInterceptor implements Interceptor {

    private static final String TAG = "RetryConnectInterceptor";
    private int[] retryDelays = new int[] { 30, 50, 100 };

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RetryState retryState = new RetryState(request);
        while (retryState.shouldRetry()) {
            retryState.waitBeforeRetry();
            retryState.incrementRetryCount();
            proceedOrRetry(chain, retryState);
        }
        // retryCount counts attempts, so one less is the number of retries; a call that succeeds
        // on the first try logs nothing.
        if (retryState.retryCount > 1) {
            LogUtils.i(TAG, "retry count = " + (retryState.retryCount - 1));
        }
        Response response = retryState.getResponse();
        // Turns a missing response into an IOException so callers are never handed null.
        if (response == null) {
            throw new IOException("http error onFailed");
        }
        return response;
    }

    private void proceedOrRetry(Chain chain, RetryState retryState) throws IOException {
        // On the final attempt (count 4 of 4) errors are not caught, so the real cause reaches the
        // caller instead of being swallowed.
        if (retryState.isRetryExhausted()) {
            retryState.setResponse(chain.proceed(retryState.getRequest()));
        } else {
            try {
                retryState.setResponse(chain.proceed(retryState.getRequest()));
            } catch (SocketTimeoutException | SocketException e) {
                LogUtils.d(TAG, "retry reason: " + e.getMessage());
            } catch (IOException e) {
                // Other IOExceptions are retried only when they wrap an EOFException; anything
                // else fails the call at once, without further attempts.
                Throwable cause = e.getCause();
                if (cause != null && cause instanceof EOFException) {
                    LogUtils.d(TAG, "retry reason: " + cause.getMessage());
                } else {
                    throw e;
                }
            }
        }
    }

    public static class RetryState {
        private Request request;
        private Response response;
        protected int[] retryDelays = new int[] { 30, 50, 100 }; // 多次重试请求间隔
        protected int retryCount = 0; // 重试次数
        private int maxRetries;

        public RetryState(Request request) {
            // Three delays give four attempts in total: one immediate try plus one after each
            // delay.
            maxRetries = retryDelays.length + 1; // 重试次数就是重试时间数组的个数
            this.request = request;
        }

        public Request getRequest() {
            return request;
        }

        public Response getResponse() {
            return response;
        }

        public boolean shouldRetry() {
            return response == null && retryCount < maxRetries;
        }

        public boolean isRetryExhausted() {
            return retryCount >= maxRetries;
        }

        public void waitBeforeRetry() {
            // There is no wait before the first attempt (count 0); before a later attempt it waits
            // retryDelays[count - 1], e.g. count 2 waits 50 ms.
            if (retryCount >= 1 && retryCount <= retryDelays.length) {
                int delayTime = retryDelays[retryCount - 1];
                // wait needs the monitor of this, hence the synchronized block; an interrupt is
                // only logged, and the attempt then proceeds without finishing the delay.
                synchronized (this) {
                    try {
                        this.wait(delayTime);
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                }
            }
        }

        public void incrementRetryCount() {
            retryCount++;
        }

        public void setRequest(Request request) {
            this.request = request;
        }

        public void setResponse(Response response) {
            this.response = response;
        }
    }
}
