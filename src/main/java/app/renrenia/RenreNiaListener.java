/*
 * Connects turbo lifecycle events to the parallel-loading settings. A loaded resource config
 * copies its memory limit, system limit and on/off flag into RenreNiaConfigStore. Clear turns
 * loading off, shutdown empties ApiSyncLoadTool's map, and init and remote requests do nothing.
 */
package app.renrenia;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import app.TurboListener;
import model.ResourceConfig;

import java.lang.ref.WeakReference;

public class RenreNiaListener implements TurboListener {
    @Override
    public void onInit() {

    }

    @Override
    public void onClear() {
        // With the flag off, RenreNiaSyncInterceptor stops reading prefetched entries, but entries
        // already in the map stay there until shutdown clears them.
        RenreNiaConfigStore.getInstance().setUseSyncLoad(false);
    }

    @Override
    public void onShutdown() {
        ApiSyncLoadTool.clearCache();
    }

    @Override
    public void onLoad(ResourceConfig config, String FLAG_LOADED) {
        RenreNiaConfigStore.getInstance().setSyncLoadMemLimit(config.syncLoadMemLimit);
        RenreNiaConfigStore.getInstance().setSyncLoadSystemLimit(config.syncLoadSysLimit);
        RenreNiaConfigStore.getInstance().setUseSyncLoad(config.useSyncLoad);
    }

    @Override
    public void onRemoteRequest(RemoteConfigManager.RequestFrom requestFrom, WeakReference loadConfigCallback) {
    }
}
