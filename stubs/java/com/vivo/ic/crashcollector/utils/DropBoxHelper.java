// Stands in for the crash collector's DropBoxHelper: reads the system's crash and ANR logs through
// the platform DropBoxManager.
package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.os.DropBoxManager;

public class DropBoxHelper {
    private static DropBoxHelper instance;
    private final DropBoxManager dropBox;

    private DropBoxHelper(Context context) {
        dropBox = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
    }

    public static synchronized DropBoxHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DropBoxHelper(context);
        }
        return instance;
    }

    /** The first entry of the tag written after timeMillis. */
    public DropBoxManager.Entry getNextEntry(String tag, long timeMillis) {
        return dropBox == null ? null : dropBox.getNextEntry(tag, timeMillis);
    }

    /** The entry of the tag written at timeMillis or later. */
    public DropBoxManager.Entry getEntry(String tag, long timeMillis) {
        return getNextEntry(tag, timeMillis - 1);
    }
}
