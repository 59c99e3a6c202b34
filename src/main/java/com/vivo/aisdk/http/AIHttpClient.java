/*
 * Keeps one shared OkHttpClient, with a 10-second connect timeout and connection-failure retry
 * turned off, and hands out new request builders for GET, form POST, string POST, file POST and
 * multipart POST. The builders later call getInstance().getOkHttpClient() and derive a per-call
 * client from this base. The single instance that InstanceHolder creates therefore supplies the
 * defaults for every call.
 */
package com.vivo.aisdk.http;

import com.vivo.aisdk.http.builder.GetRequestBuilder;
import com.vivo.aisdk.http.builder.PostFileRequestBuilder;
import com.vivo.aisdk.http.builder.PostMultiPartRequestBuilder;
import com.vivo.aisdk.http.builder.PostParamsRequestBuilder;
import com.vivo.aisdk.http.builder.PostStringRequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AIHttpClient {

  /**
   * Static, but assigned in the private constructor, so it stays null until InstanceHolder's class
   * initialization has run that constructor once.
   */
  private static OkHttpClient sOkHttpClient;
  /**
   * In milliseconds. Here it sets only the base connect timeout; read and write timeouts keep
   * OkHttp's defaults unless a builder overrides them.
   */
  private static final int DEFAULT_TIMEOUT = 10 * 1000;

  /**
   * 实现单例
   */
  public static class InstanceHolder {
    /**
     * Created when InstanceHolder is first initialized, which the JVM does once and thread-safely,
     * so the shared client is built exactly once.
     */
    private static AIHttpClient instance = new AIHttpClient();

    public static AIHttpClient getInstance() {
      return instance;
    }

    private InstanceHolder() {
    }
  }

  private AIHttpClient() {
    sOkHttpClient = new OkHttpClient.Builder()
        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
        .retryOnConnectionFailure(false)
        .build();
  }

  public static PostParamsRequestBuilder post() {
    return new PostParamsRequestBuilder();
  }

  public static GetRequestBuilder get() {
    return new GetRequestBuilder();
  }

  public static PostStringRequestBuilder postString() {
    return new PostStringRequestBuilder();
  }

  public static PostFileRequestBuilder postFile() {
    return new PostFileRequestBuilder();
  }

  public static PostMultiPartRequestBuilder postMultiPart() {
    return new PostMultiPartRequestBuilder();
  }

  public OkHttpClient getOkHttpClient() {
    return sOkHttpClient;
  }

  public static AIHttpClient getInstance() {
    return InstanceHolder.getInstance();
  }
}
