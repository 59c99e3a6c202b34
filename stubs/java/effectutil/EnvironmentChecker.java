// Stand-in for the view effect library's environment check (effectutil.EnvironmentChecker): view effects need RenderEffect (API 31).
package effectutil;

import android.content.Context;
import android.os.Build;

public class EnvironmentChecker {
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
