// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: an inner
// failure of the SDK.
package com.vivo.aisdk.exception;

public class AISdkInnerException extends RuntimeException {
    public AISdkInnerException(String message) {
        super(message);
    }
}
