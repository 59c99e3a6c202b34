/*
 * An IOException that carries only a message and can be caught separately.
 */
package com.vivo.findphone.baselibrary.network;

import java.io.IOException;

public class FpHttpClientIOException extends IOException {

    public FpHttpClientIOException(String message) {
        super(message);
    }

}
