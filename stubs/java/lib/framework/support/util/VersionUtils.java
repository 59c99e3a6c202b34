// Stand-in for the old framework-support version helper (lib.framework.support.util.VersionUtils): the platform API level.
package lib.framework.support.util;

import android.os.Build;

public class VersionUtils {
    public static float getVersion() {
        return Build.VERSION.SDK_INT;
    }
}
