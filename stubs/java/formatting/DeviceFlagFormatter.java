// Stands in for a log helper of the dds proxy SDK (com.vivo.proxy): appends the flag of a device
// id (logging.CookieAgent.getFlag) and a separator to a log line.
package formatting;

import logging.CookieAgent;

public class DeviceFlagFormatter {
    public static StringBuilder appendFlag(String id, StringBuilder sb, String separator) {
        return sb.append(CookieAgent.getFlag(id)).append(separator);
    }
}
