/*
 * Builds a display name for the device from system properties, and caches it in the instance that
 * factory supplies.
 */
package calrevia;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class VivoDeviceName {
  public static LazyValue<VivoDeviceName> factory = new LazyValue<VivoDeviceName>() {
    @Override
    public VivoDeviceName create() {
      return new VivoDeviceName();
    }
  };

  public String name;

  public static VivoDeviceName getInstance() {
    return factory.get();
  }

  public static String readDeviceName() {
    String name = getSystemPropertyOrDefault("ro.vivo.internet.name", "unknown");
    // Prefers the internet name, then the market name, then Build.MODEL; a property name lacking
    // "vivo" in any case gets it prefixed, e.g. "X90" becomes "vivo X90", while Build.MODEL is
    // used as is.
    if (TextUtils.isEmpty(name) || "unknown".equals(name)) {
      name = getSystemPropertyOrDefault("ro.vivo.market.name", "unknown");
      if ("unknown".equals(name) || TextUtils.isEmpty(name)) {
        name = Build.MODEL;
      } else if (!name.toLowerCase().contains("vivo")) {
        name = "vivo " + name;
      }
    } else if (!name.toLowerCase().contains("vivo")) {
      name = "vivo " + name;
    }

    return name;
  }

  public static String getSystemPropertyOrDefault(String key, String def) {
    String value;
    try {
      Class<?> clz = Class.forName("android.os.SystemProperties");
      Method method = clz.getMethod("get", String.class);
      // Uses the one-argument get; a thrown error and a null or empty value both yield def.
      value = (String) method.invoke(null, key);
    } catch (Throwable e) {
      e.printStackTrace();
      value = def;
    }
    if (value == null || value.length() == 0) {
      value = def;
    }
    return value;
  }

  private VivoDeviceName() {
  }

  public String getName() {
    if (TextUtils.isEmpty(name)) {
      name = readDeviceName();
    }

    // Turns a null name into "", so getName never returns null.
    if (TextUtils.isEmpty(name)) {
      name = "";
    }

    return name;
  }
}
