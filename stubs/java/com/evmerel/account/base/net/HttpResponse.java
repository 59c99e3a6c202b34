package com.evmerel.account.base.net;

/**
 * Stand-in for the account SDK's HttpResponse (part of the bundled account SDK that is not in the sources).
 */
public class HttpResponse {
    /** The HttpConnector (or the older HttpConnect) that made the request. */
    public final Object connector;
    public final int code;
    public final String data;
    public final Exception exception;

    public HttpResponse(Object connector, int code, String data) {
        this.connector = connector;
        this.code = code;
        this.data = data;
        this.exception = null;
    }

    public HttpResponse(Object connector, int code, Exception exception) {
        this.connector = connector;
        this.code = code;
        this.data = null;
        this.exception = exception;
    }
}
