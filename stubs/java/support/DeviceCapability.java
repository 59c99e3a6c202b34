// Stand-in for the view effect library's device capability check (support.DeviceCapability): whether the platform can render view
// effects (RenderEffect, API 31) and the level of color vibrancy the system property grants.
package support;

import android.os.Build;

import com.torviria.core.utils.VSystemPropertiesUtils;

public class DeviceCapability {
    private static final DeviceCapability INSTANCE = new DeviceCapability();

    public static DeviceCapability getInstance() {
        return INSTANCE;
    }

    public boolean isEffectSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Vibrancy (wide color) support level; 0 when the system has none. */
    public int getVibrancySupport() {
        return VSystemPropertiesUtils.get("persist.vivo.effect.vibrancy", 0);
    }
}
