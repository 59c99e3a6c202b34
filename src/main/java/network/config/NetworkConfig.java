package network.config;

/**
 * Both timeouts are 600000 ms, which is ten minutes.
 */
public abstract class NetworkConfig {
    public static long cacheTimeout = 600000L;
    public static long sessionTimeout = 600000L;
    public static String userAgentHeader = "User-Agent";
    public static String cookieHeader = "Cookie";
}
