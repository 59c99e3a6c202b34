/*
 * Holds one shared, fixed array of five TurboListener plugins, which TurboManager walks to send
 * lifecycle events such as onShutdown.
 */
package app;

import app.preload.RenreNiaPreloadListener;
import app.renrenia.RenreNiaListener;

import com.vivo.turbo.core.template.WebTemplateEngineImpl;

import quarovio.StaticResEngineImpl;

import renrenia.pool.RenreNiaPoolListener;

public final class PluginRegistry {
    public static final PluginRegistry instance = new PluginRegistry();
    public static final TurboListener[] plugins = {
            new WebTemplateEngineImpl(),
            new RenreNiaPoolListener(),
            new RenreNiaPreloadListener(),
            new RenreNiaListener(),
            new StaticResEngineImpl()
    };

    /**
     * Returns the shared array itself, so any write into it changes it for every caller.
     */
    public final TurboListener[] getPlugins() {
        return plugins;
    }
}
