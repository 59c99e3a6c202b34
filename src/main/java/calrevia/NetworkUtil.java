/*
 * Classifies the active connection as 0 (none, or not connected), 1 or 2, and treats any non-zero
 * result as network available.
 */
package calrevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtil {
  public static int getNetworkType(Context context) {
    int netWorkState = 0;

    try {
      ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
      NetworkInfo info = connManager.getActiveNetworkInfo();
      if (info == null) {
        return netWorkState;
      }

      if (info.getState() != NetworkInfo.State.CONNECTED) {
        return netWorkState;
      }

      int newType = info.getType();
      // Type 0 maps to 1; every other type, including 1, maps to 2, and any exception leaves the
      // result at 0.
      if (newType == 1) {
        netWorkState = 2;
      } else if (newType == 0) {
        netWorkState = 1;
      } else {
        netWorkState = 2;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return netWorkState;
  }

  public static boolean isNetworkAvailable(Context context) {
    if (context == null) {
      return false;
    }
    return getNetworkType(context) != 0;
  }
}
