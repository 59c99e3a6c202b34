package com.vivo.findphone;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The health app (the watch RPC service that the start's AppInitializer binds) is not on this
 * phone: binding it fails, as on a phone without it. A bind that the start asked for before this
 * runs is answered by Robolectric with a null name and binder, which app.ixretro's
 * RpcServiceConnection can't store (reported in notes/requests-for-sdks.md); that one callback is
 * let fail here, any other error is not.
 */
public final class NoHealthApp {
    private NoHealthApp() {
    }

    public static void apply() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.vivo.health.device.rpc.channel");
        for (int i = 0; i < 5; i++) {
            try {
                ShadowLooper.idleMainLooper();
                return;
            } catch (NullPointerException e) {
                if (!Arrays.toString(e.getStackTrace()).contains("RpcServiceConnection")) {
                    throw e;
                }
            }
        }
    }
}
