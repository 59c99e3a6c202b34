package app.util;

import android.os.Trace;

/**
 * Systrace sections around the drawing of the light effect render nodes.
 */
public abstract class TraceSection {

    public static void begin(String name) {
        Trace.beginSection(name);
    }

    /**
     * Each end must pair with an earlier begin on the same thread.
     */
    public static void end() {
        Trace.endSection();
    }
}
