// Stands in for the crash collector's report service: a plain stand-in that keeps the origin of
// each report it is started for and sends nothing.
package com.vivo.ic.crashcollector.report;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class ReportServer extends Service {
    private static final List<Integer> ORIGINS = new ArrayList<>();

    public static synchronized List<Integer> getOrigins() {
        return new ArrayList<>(ORIGINS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            synchronized (ReportServer.class) {
                ORIGINS.add(intent.getIntExtra("origin", 0));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
