// Stand-in for sysinfo.NetworkUtils (bundled library class missing from the first commit).
package sysinfo;

public class NetworkUtils {
}
