package com.evmerel.account.base.utils;

/**
 * Stand-in for the account SDK's EnvironmentUtils (part of the bundled account SDK that is not in the sources).
 */
public class EnvironmentUtils {
    private static volatile EnvironmentUtils instance;

    /** The device is an overseas build. */
    public final boolean isOversea = "yes".equals(getSystemProperty("ro.vivo.product.overseas", "no"));

    public static EnvironmentUtils getInstance() {
        if (instance == null) {
            synchronized (EnvironmentUtils.class) {
                if (instance == null) {
                    instance = new EnvironmentUtils();
                }
            }
        }
        return instance;
    }

    public static String getSystemProperty(String key, String def) {
        return SystemPropertyUtils.get(key, def);
    }
}
