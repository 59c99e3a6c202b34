package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts of the engine's log lines.
 */
public abstract class SizeFormatter {

    /** The wall clock as HH:mm:ss.SSS. */
    public static String currentTime() {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe. Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** Milliseconds since start, as "<n>ms". */
    public static String elapsedSince(long start) {
        // Wall clock, so start must also come from currentTimeMillis, and a clock change shifts
        // the result.
        return (System.currentTimeMillis() - start) + "ms";
    }
}
