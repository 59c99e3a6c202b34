/*
 * Callbacks that each plugin in PluginRegistry receives: init, load, clear, remote config requests
 * and shutdown.
 */
package app;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;

import java.lang.ref.WeakReference;

import model.ResourceConfig;

public interface TurboListener {

    void onInit();

    void onLoad(ResourceConfig container, String nodeNumber);

    void onClear();

    void onRemoteRequest(RemoteConfigManager.RequestFrom requestFrom, WeakReference context);

    /**
     * TurboManager 关闭时回调
     */
    void onShutdown();
}
