/*
 * Posts a single file as the raw request body, with the media type defaulting to
 * application/octet-stream. file() must be called before any run method, otherwise doBuildRequest
 * throws IllegalUseException.
 */
package com.vivo.aisdk.http.builder;

import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.http.support.HttpsUtils;

import java.io.File;
import java.util.HashMap;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileRequestBuilder extends BaseRequestBuilder<PostFileRequestBuilder> {

  /**
   * Set only through file() and required before the request is built.
   */
  protected File mFile;

  @Override
  public Request doBuildRequest() {
    Request.Builder builder = new Request.Builder();
    if (mFile == null) {
      throw new IllegalUseException("should invoke file() first");
    }
    if (mTag != null) {
      builder.tag(mTag);
    }

    if (isCloudVerity) {
      if (mHeaders == null) {
        this.mHeaders = new HashMap<>();
      }
      // Signs with a null body argument, so the file contents are not passed to the signature.
      HttpsUtils.cloudSignature("POST", mUrl, null, mHeaders);
    }

    if (mHeaders != null) {
      builder.headers(Headers.of(mHeaders));
    }
    // Covers a call to mediaType(null) made after file(). file() also applies the same default.
    if (mMediaType == null) {
      mMediaType = MediaType.parse("application/octet-stream");
    }
    RequestBody requestBody = RequestBody.create(mMediaType, mFile);
    builder.url(mUrl)
        .post(requestBody);
    return builder.build();
  }

  public PostFileRequestBuilder file(File file) {
    mFile = file;
    // Resets the media type, so mediaType() takes effect only when it is called after file().
    mMediaType = MediaType.parse("application/octet-stream");
    return this;
  }

  public PostFileRequestBuilder mediaType(MediaType mediaType) {
    mMediaType = mediaType;
    return this;
  }
}
