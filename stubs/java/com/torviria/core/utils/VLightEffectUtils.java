// Stand-in for the widget library's light effect switch (com.torviria.core.utils.VLightEffectUtils): reads the light effect system properties.
package com.torviria.core.utils;

import android.content.Context;

public class VLightEffectUtils {
    public static boolean getGlobalLightEffectEnabled(Context context) {
        return "1".equals(VSystemPropertiesUtils.get("persist.vivo.lighteffect.enable", "0"));
    }

    public static boolean isSupportNewAmbientLight() {
        return "1".equals(VSystemPropertiesUtils.get("ro.vivo.ambientlight.support", "0"));
    }
}
