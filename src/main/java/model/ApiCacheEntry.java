package model;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * An API response loaded alongside a page: in flight until it responds or fails; its body may be
 * used for VALID_MS after it arrived.
 */
public class ApiCacheEntry {
    /**
     * One minute, counted from setResponse.
     */
    public static final long VALID_MS = 60000L;

    private volatile ResponseBody responseBody;
    private volatile byte[] bytes;
    private volatile Map headers;
    private volatile boolean failed;
    private volatile boolean responded;
    private volatile long responseTime;

    /**
     * Synchronized with release, so neither runs partway through the other.
     */
    public synchronized void setResponse(ResponseBody body, Map headers) {
        this.responseBody = body;
        this.headers = headers;
        this.responded = true;
        this.responseTime = System.currentTimeMillis();
    }

    /**
     * Sets no response time. Without setResponse the time stays 0, so isValid stays false.
     */
    public void markResponded() {
        responded = true;
    }

    public void markFailed() {
        failed = true;
    }

    public boolean isFailed() {
        return failed;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public ResponseBody getResponseBody() {
        return responseBody;
    }

    public Map getHeaders() {
        return headers;
    }

    /**
     * Failed wins over responded. Example: a response at 1000 ms is valid until 60999 ms.
     */
    public boolean isValid() {
        return responded && !failed && System.currentTimeMillis() - responseTime < VALID_MS;
    }

    /**
     * The body is closed only once; a second call finds it null.
     */
    public synchronized void release() {
        if (responseBody != null) {
            responseBody.close();
            responseBody = null;
        }
        bytes = null;
    }
}
