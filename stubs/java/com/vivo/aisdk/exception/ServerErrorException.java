// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: a failed
// call to the cloud, with its error code.
package com.vivo.aisdk.exception;

public class ServerErrorException extends Exception {
    private final int code;

    public ServerErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ServerErrorException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
