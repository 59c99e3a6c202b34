// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the
// callback of an inner request.
package com.vivo.aisdk.base;

public interface AISdkCallback<T> {
    void onSuccess(T data);

    void onError(int errCode, String message);
}
