// Stands in for the push SDK's (com.vivo.push) exception: the SDK could not be set up.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
