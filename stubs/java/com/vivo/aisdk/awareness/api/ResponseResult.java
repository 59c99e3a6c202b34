// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the answer
// of the awareness engine to a request: a code (200 on success), a message and JSON data.
package com.vivo.aisdk.awareness.api;

public class ResponseResult {
    private final int code;
    private final String msg;
    private final String data;

    public ResponseResult(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseResult{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
