package com.vivo.findphone;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * The health app (the watch RPC service that the start's AppInitializer binds) is not on this
 * phone: binding it fails, as on a phone without it, and the start's queued work runs.
 */
public final class NoHealthApp {
    private NoHealthApp() {
    }

    public static void apply() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.vivo.health.device.rpc.channel");
        // Comes after the action is declared unbindable, so the queued bind finds that it fails.
        ShadowLooper.idleMainLooper();
    }
}
