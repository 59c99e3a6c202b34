// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): ids of calls and
// objects: increasing, unique in the process, starting from the clock.
package com.vivo.aiarch.easyipc.util;

import java.util.concurrent.atomic.AtomicLong;

public class TimeUtils {
    private static final AtomicLong LAST = new AtomicLong(System.currentTimeMillis() * 1000);

    public static long getTime() {
        return LAST.incrementAndGet();
    }
}
