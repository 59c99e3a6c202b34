// Stands in for the crash collector's StatProxy: the base of its adapters to the upgrade SDK
// (query, stop, install progress), and a reflective field reader for the SDK's answers.
package com.vivo.ic.crashcollector.upgrade;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;

public abstract class StatProxy {
    /** Flags of the upgrade query's configuration. */
    protected int configureFlag;

    public abstract void startQuery(InvocationHandler handler);

    public void stopQuery() {
    }

    public void notifyDownloadProgress(Object info) {
    }

    /** An int field of an answer object, -1 when it has none. */
    public int getIntField(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.getInt(o);
        } catch (Exception e) {
            return -1;
        }
    }
}
