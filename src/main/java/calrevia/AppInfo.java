package calrevia;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Version code and package name of the app, read from the package manager.
 */
public abstract class AppInfo {

  public static String getPackageName(Context context) {
    return context.getPackageName();
  }

  /**
   * 0 when the package manager does not know the package.
   */
  public static long getVersionCode(Context context) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // getLongVersionCode needs API 28; it joins the major and minor version codes into one long.
      return info.getLongVersionCode();
    } catch (Exception e) {
      // Any failure, not only an unknown package, gives 0.
      return 0;
    }
  }
}
