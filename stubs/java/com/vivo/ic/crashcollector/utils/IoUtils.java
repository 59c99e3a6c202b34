// Stands in for the crash collector's IoUtils: closes a stream, ignoring failures.
package com.vivo.ic.crashcollector.utils;

import java.io.Closeable;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
