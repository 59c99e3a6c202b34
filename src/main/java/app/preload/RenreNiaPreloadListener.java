/*
 * Links turbo lifecycle callbacks to the preload cache. onLoad saves the preload switch and list,
 * and onClear turns preloading off and clears the saved data. onRemoteRequest hands the saved list
 * to IndexPreloadCache.onRemoteConfigLoaded, but only while preloading is on. onShutdown empties
 * the in-memory cache and mappings.
 */
package app.preload;

import app.TurboListener;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.lang.ref.WeakReference;

import model.ResourceConfig;

public class RenreNiaPreloadListener implements TurboListener {
    @Override
    public void onInit() {

    }

    @Override
    public void onLoad(ResourceConfig config, String cacheKey) {
        RenreNiaConfigStore.getInstance().setUsePreLoad(config.usePreLoad);
        RenreNiaConfigStore.getInstance().setPreloadList(config.preloadBeans, cacheKey);
    }

    @Override
    public void onClear() {
        RenreNiaConfigStore.getInstance().setUsePreLoad(false);
        RenreNiaConfigStore.getInstance().clearPreloadCache();
    }

    @Override
    public void onRemoteRequest(RemoteConfigManager.RequestFrom from, WeakReference reference) {
        if (RenreNiaConfigStore.getInstance().isUsePreLoad()) {
            IndexPreloadCache.onRemoteConfigLoaded(RenreNiaConfigStore.getInstance().getPreloadList(), from);
        }
    }

    @Override
    public void onShutdown() {
        IndexPreloadCache.clearCache();
    }
}
