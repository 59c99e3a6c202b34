/*
 * Callback contract for an event session: open, incoming events, failure and close.
 */
package com.vivo.aisdk.base;

public interface IEventCallback<T, R> {

    void onEvent(String wsEvent, String bzCode, String recordId, T t);

    void onClosed(T t);

    void onFailure(int errorCode, String errorMessage, T t, R r);

    void onOpen(T session, R r);
}
