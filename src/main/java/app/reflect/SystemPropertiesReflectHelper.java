/*
 * Reads an Android system property through the hidden SystemProperties.get(String, String) by
 * reflection, resolving the class again on every call.
 */
package app.reflect;

import app.log.FindPhoneLog;

import java.lang.reflect.Method;

public abstract class SystemPropertiesReflectHelper {
    private static final String TAG = "SystemPropertiesReflectHelper";

    /**
     * android.os.SystemProperties$get(java.lang.String,java.lang.String)
     *
     * @param key
     *            属性名
     * @param defaultValue
     *            默认值
     * @return String，反射失败时返回空字符串
     */
    public static String getSystemProperty(String key, String defaultValue) {

        Class spClass = null;
        try {
            spClass = Class.forName("android.os.SystemProperties");
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }

        // If the class cannot be loaded, the result is an empty string, not defaultValue.
        if (spClass == null) {
            return "";
        }

        String ret = "";
        try {
            Method method = spClass.getDeclaredMethod("get", String.class, String.class);
            // The method is static, so the receiver is null. defaultValue applies only when the
            // call itself succeeds; any failure returns an empty string.
            ret = (String) method.invoke(null, new Object[]{
                    key, defaultValue
            });
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }

        return ret;
    }
}
