/*
 * Turns an OkHttp response into a typed value, reporting read, server-side and SDK failures
 * through its declared checked exceptions.
 */
package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.ServerErrorException;

import java.io.IOException;

import okhttp3.Response;

public interface IConverter<T> {
    T convert(Response response)
            throws IOException, ServerErrorException, AISdkInnerException;
}
