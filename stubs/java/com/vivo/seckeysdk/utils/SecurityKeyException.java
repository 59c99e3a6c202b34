// Stands in for the security key SDK's exception (com.vivo.seckeysdk): a failed encryption or decryption.
package com.vivo.seckeysdk.utils;

public class SecurityKeyException extends Exception {
    private final int errorCode;

    public SecurityKeyException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public SecurityKeyException(String message, int errorCode, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
