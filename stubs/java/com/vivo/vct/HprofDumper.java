// Stands in for the heap-dump tool (com.vivo.vct): dumps the heap through Android's Debug API.
package com.vivo.vct;

import android.os.Debug;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class HprofDumper {
    private static final HprofDumper INSTANCE = new HprofDumper();

    public interface OnDumpCompleteListener {
        void onComplete(String path);

        void onError(int errorCode, String errorMsg);
    }

    public static HprofDumper getInstance() {
        return INSTANCE;
    }

    public void dumpHprofSync(String tag, OnDumpCompleteListener listener, Map<String, String> extra) {
        File file = new File(System.getProperty("java.io.tmpdir"), tag + "_" + System.currentTimeMillis() + ".hprof");
        try {
            Debug.dumpHprofData(file.getAbsolutePath());
            listener.onComplete(file.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            listener.onError(1, String.valueOf(e.getMessage()));
        }
    }
}
