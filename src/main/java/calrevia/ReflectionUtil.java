/*
 * Looks up methods by reflection, including non-public ones, and reads Android system properties
 * through the hidden SystemProperties class.
 */
package calrevia;

import java.lang.reflect.Method;

public abstract class ReflectionUtil {
  public static Method getDeclaredMethodAccessible(Class<?> clazz, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
    Method method = clazz.getDeclaredMethod(methodName, paramTypes);
    method.setAccessible(true);
    return method;
  }

  public static String getSystemProperty(String key, String defaultValue) {
    try {
      Class<?> clz = Class.forName("android.os.SystemProperties");
      Method get = getDeclaredMethodAccessible(clz, "get", String.class, String.class);
      // The method is static, so the receiver is null; any lookup or invocation failure is logged
      // and returns null rather than defaultValue.
      return (String) get.invoke(null, key, defaultValue);
    } catch (Exception e) {
      H5TurboLog.logException("ReflectionUnit", e);
      return null;
    }
  }
}
