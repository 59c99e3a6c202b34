// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: a wrong use
// of the SDK by the app.
package com.vivo.aisdk.exception;

public class IllegalUseException extends RuntimeException {
    public IllegalUseException(String message) {
        super(message);
    }
}
