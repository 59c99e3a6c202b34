// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): a failed call, with
// its error code.
package com.vivo.aiarch.easyipc.exception;

public class EasyIpcException extends Exception {
    private final int errorCode;

    public EasyIpcException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public EasyIpcException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
