/*
 * Keeps one lazily created OkHttp client that every helper in HttpUtils sends through. It has a
 * disk cache under the app cache directory, fixed timeouts and a sized connection pool.
 */
package net.ellazo;

import android.app.Application;

import calrevia.LazyValue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.RenreNiaConfig;
import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class HttpClient {

    public static final LazyValue factory = new LazyValue() {
        @Override
        public HttpClient create() {
            return new HttpClient();
        }
    };

    public final OkHttpClient client;

    public static HttpClient getInstance() {
        return (HttpClient) factory.get();
    }

    /**
     * Reads the Application from RenreNiaConfig, so that must be set before the first getInstance
     * call; otherwise getCacheDir throws a NullPointerException.
     */
    public HttpClient() {
        Application app = RenreNiaConfig.getInstance().application;
        File cacheDir = new File(app.getCacheDir(), "net_cache");
        // 30 MiB (30 × 1024 × 1024 bytes) for the "net_cache" directory.
        long cacheSize = 31457280L;
        Cache cache = new Cache(cacheDir, cacheSize);
        long time = 30000L;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(cache);
        builder.connectTimeout(time, timeUnit);
        builder.readTimeout(10000L, timeUnit);
        builder.writeTimeout(time, timeUnit);
        // Keeps up to 20 idle connections for 10 minutes each; connect and write time out after 30
        // s, read after 10 s.
        builder.connectionPool(new ConnectionPool(20, 10L, TimeUnit.MINUTES));
        client = builder.build();
    }

    public OkHttpClient getClient() {
        return client;
    }
}
