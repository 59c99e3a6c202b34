package common;

import android.os.Build;

/**
 * Stand-in for the light-effect library's common.DeviceCapability (not in the sources): the light
 * effects are available where Android has runtime shaders (Android 13 and later).
 */
public class DeviceCapability {
    private static final DeviceCapability INSTANCE = new DeviceCapability();

    public static DeviceCapability getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
