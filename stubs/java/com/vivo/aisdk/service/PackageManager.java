// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: the watcher
// of installed packages, which tells the SDK's connections when their service is added or removed.
package com.vivo.aisdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.aisdk.fbe.FbeCompat;

import java.util.ArrayList;
import java.util.List;

public class PackageManager {
    public interface IPackageListener {
        void onPackageAdded(String pack);

        void onPackageRemoved(String pack);
    }

    private static final PackageManager INSTANCE = new PackageManager();

    private final List<IPackageListener> listeners = new ArrayList<>();
    private BroadcastReceiver receiver;

    public static PackageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        Context context = FbeCompat.getGlobalContext();
        if (receiver != null || context == null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String pack = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                for (IPackageListener listener : copy()) {
                    if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                        listener.onPackageRemoved(pack);
                    } else {
                        listener.onPackageAdded(pack);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    public synchronized void release() {
        Context context = FbeCompat.getGlobalContext();
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
        listeners.clear();
    }

    public synchronized void addPackageListener(IPackageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removePackageListener(IPackageListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<IPackageListener> copy() {
        return new ArrayList<>(listeners);
    }
}
