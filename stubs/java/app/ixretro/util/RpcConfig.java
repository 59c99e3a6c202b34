// Stands in for the settings of the watch RPC SDK (app.ixretro, com.vivo.health): the SDK version
// that the app's messages carry.
package app.ixretro.util;

public class RpcConfig {
    private static final RpcConfig INSTANCE = new RpcConfig();
    private static final int SDK_VERSION = 1;

    public static RpcConfig getInstance() {
        return INSTANCE;
    }

    public int getSdkVersion() {
        return SDK_VERSION;
    }
}
