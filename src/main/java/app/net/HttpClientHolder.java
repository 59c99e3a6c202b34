/*
 * Holds one shared OkHttpClient, created lazily with double-checked locking on a volatile field,
 * whose DNS lookups go through HttpDnsResolver.
 */
package app.net;

import network.config.NetworkConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    public static volatile HttpClientHolder instance;
    public OkHttpClient client;

    public HttpClientHolder() {
        // The read timeout comes from sessionTimeout and the connect timeout from cacheTimeout,
        // both in milliseconds, and failed connections are retried.
        client = new OkHttpClient.Builder()
                .readTimeout(NetworkConfig.sessionTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(NetworkConfig.cacheTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .dns(HttpDnsResolver.getInstance())
                .build();
    }

    public static HttpClientHolder getInstance() {
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
