package network.config;

/**
 * Both timeouts are 600000 ms, which is ten minutes.
 */
public abstract class NetworkConfig {
    public static long cacheTimeout = 600000L;
    public static long sessionTimeout = 600000L;
    public static String userAgentHeader = "User-Agent";
    public static String cookieHeader = "Cookie";

    /**
     * Base URL (scheme://host[:port]) that takes the place of the server hosts named in the code
     * (the hosts under ".example"), read at start from the system property "findphone.server";
     * empty keeps the hosts as written.
     */
    public static String serverBaseUrl = System.getProperty("findphone.server", "");

    /**
     * Points a server URL at serverBaseUrl, keeping its path and query; other URLs are returned as
     * given.
     */
    public static String toServerUrl(String url) {
        if (url == null || serverBaseUrl == null || serverBaseUrl.length() == 0) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd);
        int port = host.indexOf(':');
        if (port >= 0) {
            host = host.substring(0, port);
        }
        if (!host.endsWith(".example")) {
            return url;
        }
        String base = serverBaseUrl.endsWith("/") ? serverBaseUrl.substring(0, serverBaseUrl.length() - 1) : serverBaseUrl;
        return base + url.substring(hostEnd);
    }
}
