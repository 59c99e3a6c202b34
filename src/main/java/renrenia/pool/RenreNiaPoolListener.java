/*
 * Links listener callbacks to WebView preheating: onLoad copies the loaded config's webViewPrepare
 * flag into RenreNiaConfigStore, onClear resets it to false, and onRemoteRequest starts a preheat
 * only while that flag is set.
 */
package renrenia.pool;

import app.TurboListener;

import com.vivo.turbo.core.remoteconfig.RemoteConfigManager;
import com.vivo.turbo.sp.RenreNiaConfigStore;

import java.lang.ref.WeakReference;

import model.ResourceConfig;

public class RenreNiaPoolListener implements TurboListener {

    @Override
    public void onInit() {

    }

    @Override
    public void onLoad(ResourceConfig resourceConfig, String parseContent) {
        RenreNiaConfigStore.getInstance().setWebviewPrepare(resourceConfig.webViewPrepare);
    }

    @Override
    public void onClear() {
        RenreNiaConfigStore.getInstance().setWebviewPrepare(false);
    }

    @Override
    public void onShutdown() {

    }

    @Override
    public void onRemoteRequest(RemoteConfigManager.RequestFrom curRequestFrom, WeakReference adapterRef) {
        // preheat reads the same flag again, so this check only saves the singleton call when
        // preheating is off.
        if (RenreNiaConfigStore.getInstance().isWebviewPrepare()) {
            // 预热
            WebViewPreheater.getInstance().preheat(curRequestFrom);
        }
    }
}
