/*
 * Converts an HTTP response into a typed result and reports either the result or an error code and
 * message to an SDK callback. The converter does all the parsing. This class only turns each
 * failure type into a code and message for onError.
 */
package com.vivo.aisdk.http.convert;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

import java.io.IOException;

import okhttp3.Response;

public class ConvertCallback<T> {
    private final AISdkCallback mCallback;

    private final IConverter<T> mConverter;

    /**
     * Both arguments are required, so a misconfiguration fails at construction rather than when a
     * response arrives.
     */
    public ConvertCallback(IConverter<T> converter, AISdkCallback callback) {
        if (converter == null || callback == null) {
            throw new IllegalUseException("converter and callback should not be null!");
        }
        mConverter = converter;
        mCallback = callback;
    }

    public AISdkCallback getCallback() {
        return mCallback;
    }

    /**
     * Catch clauses are tried in order: IOException and IllegalUseException give 12100,
     * ServerErrorException keeps its own code, AISdkInnerException gives 11000, and anything else
     * gives 10000. An exception thrown by onSuccess itself also lands in these handlers.
     */
    public final void parseNetworkResponse(final Response response) {
        try {
            T entity = mConverter.convert(response);
            mCallback.onSuccess(entity);
        } catch (IOException e) {
            LogUtils.e("Sever error " + e);
            mCallback.onError(12100, "parseResponse IOException, msg = " + e.getMessage());
        } catch (ServerErrorException e) {
            LogUtils.e("Sever error:" + e.toString());
            mCallback.onError(e.getCode(), e.getMessage());
        } catch (IllegalUseException e) {
            LogUtils.e(e.getMessage());
            mCallback.onError(12100, e.getMessage());
        } catch (AISdkInnerException e) {
            LogUtils.e("AI sdk error " + e);
            mCallback.onError(11000, e.getMessage());
        } catch (Exception e) {
            LogUtils.e("AI sdk un-excepted error " + e);
            mCallback.onError(10000, "unExcepted error," + e.getMessage());
        }
    }
}
