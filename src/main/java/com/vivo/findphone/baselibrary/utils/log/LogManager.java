/*
 * Holds one process-wide printer. start replaces it with a new file-backed printer and initializes
 * it, and log forwards each message to that printer, dropping messages sent before start.
 */
package com.vivo.findphone.baselibrary.utils.log;

import android.content.Context;

public abstract class LogManager {
    public static LogPrinter printer;

    /**
     * 保证线程安全
     */
    public static synchronized void start(Context context) {
        printer = new LogToFileImpl();
        printer.init(context);
    }

    /**
     * 保证线程安全
     */
    public static synchronized void log(Object object) {
        // Before start has run, printer is null and the message is discarded rather than buffered.
        if (printer != null) {
            printer.log(object);
        }
    }
}
