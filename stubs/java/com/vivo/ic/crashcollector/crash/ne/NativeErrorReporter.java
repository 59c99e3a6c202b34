// Stands in for the crash collector's native error reporter: keeps the native crash records it is
// given and sends nothing.
package com.vivo.ic.crashcollector.crash.ne;

import java.util.ArrayList;
import java.util.List;

public class NativeErrorReporter {
    private static final List<Object> REPORTED = new ArrayList<>();

    public static synchronized List<Object> getReported() {
        return new ArrayList<>(REPORTED);
    }

    public void report(List records) {
        if (records != null) {
            synchronized (NativeErrorReporter.class) {
                REPORTED.addAll(records);
            }
        }
    }
}
