package calrevia;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A page URL the engine may load: http or https with a host.
 */
public abstract class UrlValidator {

  public static boolean isValid(String url) {
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    Uri uri = Uri.parse(url);
    String scheme = uri.getScheme();
    return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
        && !TextUtils.isEmpty(uri.getHost());
  }
}
