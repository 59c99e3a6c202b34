/*
 * An IOException that keeps both a message and the exception that caused it.
 */
package com.vivo.findphone.baselibrary.network;

import java.io.IOException;

public class FpNetResponseParseException extends IOException {

    public FpNetResponseParseException(String message, Exception e) {
        super(message,e);
    }

}
