// Stand-in for the old framework-support version helper (common.support.util.os.PlatformVersionUtil): the platform API level.
package common.support.util.os;

import android.os.Build;

public class PlatformVersionUtil {
    public static float getVersion() {
        return Build.VERSION.SDK_INT;
    }
}
